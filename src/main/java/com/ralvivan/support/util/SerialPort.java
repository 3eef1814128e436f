/*
 * Opens, polls and closes serial devices by handing each call to SerialPortImpl, which returns
 * FileDescriptor handles that the caller keeps until closePort. Polling takes read, write and
 * exception sets of descriptors plus a timeout; the millisecond variants split the timeout into
 * seconds and microseconds before reaching select2, and PollResult reports the status and the
 * ready descriptors. NativeFunctions loads the StSerialPort library and exposes its termios,
 * fcntl, select, read and write calls, with constants whose values can depend on the library
 * version it reports. PortConfig packs the open parameters for openPortWithConfig.
 */
package com.ralvivan.support.util;

import com.ralvivan.obfuscation.KeepMarkerInterfaces;
import com.ralvivan.DebugLog;
import com.ralvivan.support.util.SerialPortImpl.PortOptions.DataBits;
import com.ralvivan.support.util.SerialPortImpl.PortOptions.Parity;
import com.ralvivan.support.util.SerialPortImpl.PortOptions.StopBits;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Uart的操作入口
 * 
 */
public final class SerialPort {

	/**
	 * Log tag for the version line written when NativeFunctions loads.
	 */
	private static final String TAG = "SerialPort";

	/**
	 * 打开串口，返回串口句柄。
	 * 
	 * @param path
	 *            串口节点路径，如/dev/ttySA1
	 * @param rate
	 *            波特率，如115200
	 * @param flag
	 *            标志位，参考{@link NativeFunctions.OpenFlags}
	 * @return 返回串口句柄
	 * @throws IOException
	 *             请合理捕获此异常
	 * @throws IllegalStateException
	 *             由于无法打开串口引起的异常，请合理捕获此类异常
	 */
	public static FileDescriptor openPort(String path, int rate, int flag) throws IOException, IllegalStateException {
		// flag is passed on unchanged; build it by OR-ing values from NativeFunctions.OpenFlags.
		return SerialPortImpl.openPort(path, rate, flag);
	}

	/**
	 * 以Simple模式（O_RDWR | O_EXCL | O_NOCTTY）打开串口，返回串口句柄。
	 * 
	 * @param path
	 *            串口节点路径，如/dev/ttySA1
	 * @param rate
	 *            波特率，如115200
	 * @return 返回串口句柄
	 * @throws IOException
	 *             请合理捕获此异常
	 * @throws IllegalStateException
	 *             由于无法打开串口引起的异常，请合理捕获此类异常
	 */
	public static FileDescriptor openPortSimple(String path, int rate) throws IOException, IllegalStateException {
		// With the flag values in OpenFlags this is 0x2 | 0x80 | 0x100 = 0x182.
		return SerialPortImpl.openPort(path, rate,
				NativeFunctions.OpenFlags.O_RDWR | NativeFunctions.OpenFlags.O_EXCL | NativeFunctions.OpenFlags.O_NOCTTY);
	}

	/**
	 * 以PortConfig内容打开串口，返回串口句柄。
	 * 
	 * @param config
	 *            配置对象
	 * @return 返回串口句柄
	 * @throws IOException
	 *             请合理捕获此异常
	 * @throws IllegalStateException
	 *             由于无法打开串口引起的异常，请合理捕获此类异常
	 */
	public static FileDescriptor openPortWithConfig(PortConfig config) throws IOException, IllegalStateException {
		// Reads the config fields directly; a config from the three-argument create passes null
		// data bits, parity and stop bits.
		return SerialPortImpl.openPortWithOptions(config.path, config.baudRate, config.flags, config.dataBits,
				config.parity, config.stopBits);
	}

	/**
	 * 以指定的串口参数打开串口。
	 * 
	 * @param path
	 *            串口节点路径，如/dev/ttySA1
	 * @param baudrate
	 *            波特率，如115200
	 * @param openFlags
	 *            打开标志位，参考{@link NativeFunctions.OpenFlags}
	 * @param dataBits
	 *            数据位
	 * @param parity
	 *            校验位
	 * @param stopBits
	 *            停止位
	 * @return 返回串口句柄
	 * @throws IOException
	 *             请合理捕获此异常
	 * @throws IllegalStateException
	 *             由于无法打开串口引起的异常，请合理捕获此类异常
	 */
	public static FileDescriptor openPortWithOptions(String path, int baudrate, int openFlags, DataBits dataBits,
			Parity parity, StopBits stopBits) throws IOException, IllegalStateException {
		return SerialPortImpl.openPortWithOptions(path, baudrate, openFlags, dataBits, parity, stopBits);
	}

	/**
	 * 关闭串口，请在不再使用该串口的时候进行关闭操作
	 * 
	 * @param fd
	 *            串口句柄
	 */
	public static void closePort(FileDescriptor fd) {
		SerialPortImpl.closePort(fd);
	}

	/**
	 * The timeout is split into whole seconds and leftover microseconds: 1500 ms becomes 1 s and
	 * 500 * 1000 = 500000 µs. The result is true when the poll status is Succeed; getReadable is
	 * not consulted.
	 */
	public static boolean waitForReadable(FileDescriptor fd, long millis) {
		final PollResult pollRet = select2(new FileDescriptor[] { fd }, null, null, millis / 1000,
				millis % 1000 * 1000);
		return (pollRet.getStatus() == PollResult.PollStatus.Succeed);
	}

	/**
	 * 等待可读，若可读，返回可读的串口句柄数组
	 * 
	 * @param millis
	 *            超时时间(毫秒)
	 * @param fds
	 *            串口句柄数组
	 * @return 可读的串口句柄数组；超时返回空数组，失败或无可读句柄返回null
	 */
	public static FileDescriptor[] pollReadable(long millis, FileDescriptor... fds) {
		final PollResult pollRet = select2(fds, null, null, millis / 1000, millis % 1000 * 1000);
		// Maps the three outcomes: readable descriptors on success, an empty array on timeout, and
		// null on failure.
		if (pollRet.getStatus() == PollResult.PollStatus.Succeed) {
			if (pollRet.isReadReady()) {
				return pollRet.getReadable();
			} else {
				// Success with no readable descriptor also returns null, so the result alone does
				// not tell this case apart from a failed poll.
				return null;
			}
		} else if (pollRet.getStatus() == PollResult.PollStatus.Timeout) {
			return new FileDescriptor[0];
		}
		return null;
	}

	/**
	 * 复合轮询操作，可同时存在读，写，异常的串口句柄数组
	 * 
	 * @param readable
	 *            可读的串口句柄数组
	 * @param writable
	 *            可写的串口句柄数组
	 * @param exceptable
	 *            异常的串口句柄数组
	 * @param timeoutSecond
	 *            超时时间(秒)
	 * @param timeoutUsecond
	 *            超时时间(微秒)
	 * @return 轮询后的结果
	 */
	public static PollResult select2(FileDescriptor[] readable, FileDescriptor[] writable, FileDescriptor[] exceptable,
			long timeoutSecond, long timeoutUsecond) {
		return SerialPortImpl.select2(readable, writable, exceptable, timeoutSecond, timeoutUsecond);
	}

	/**
	 * 复合轮询操作，可同时存在读，写，异常的串口句柄数组
	 * 
	 * @param r
	 *            可读的串口句柄数组
	 * @param w
	 *            可写的串口句柄数组
	 * @param e
	 *            异常的串口句柄数组
	 * @param millis
	 *            超时时间(毫秒)
	 * @return 轮询后的结果
	 */
	public static PollResult selectMillis(FileDescriptor[] r, FileDescriptor[] w, FileDescriptor[] e, long millis) {
		// Uses the same seconds and microseconds split as waitForReadable; for example, 250 ms
		// gives 0 s and 250000 µs.
		return SerialPortImpl.select2(r, w, e, millis / 1000, millis % 1000 * 1000);
	}

	/**
	 * 轮询结果超级类
	 */
	public static abstract class PollResult {
		/**
		 * The package-private constructor means only classes in this package can extend
		 * PollResult.
		 */
		PollResult() {
		}

		/**
		 * 返回状态
		 * 
		 * @return 状态
		 */
		public abstract PollStatus getStatus();

		/**
		 * 判断是否有可读串口句柄
		 * 
		 * @return true:有可读串口句柄
		 */
		public abstract boolean isReadReady();

		/**
		 * 判断是否有可写串口句柄
		 * 
		 * @return true:有可写串口句柄
		 */
		public abstract boolean isWriteReady();

		/**
		 * 判断是否有异常串口句柄
		 * 
		 * @return true:有异常串口句柄
		 */
		public abstract boolean isExceptionReady();

		/**
		 * 返回可读串口句柄数组
		 * 
		 * @return 可读串口句柄数组
		 */
		public abstract FileDescriptor[] getReadable();

		/**
		 * 返回可写串口句柄数组
		 * 
		 * @return 可写串口句柄数组
		 */
		public abstract FileDescriptor[] getWritable();

		/**
		 * 返回异常串口句柄数组
		 * 
		 * @return 异常串口句柄数组
		 */
		public abstract FileDescriptor[] getExceptional();

		/**
		 * 轮询状态
		 */
		public static enum PollStatus {
			/**
			 * 轮询操作失败
			 */
			Failed,
			/**
			 * 轮询操作超时
			 */
			Timeout,
			/**
			 * 轮询操作成功，检测是否可读写之类，请用PollResult#isReadReady()等操作
			 */
			Succeed
		}
	}

	/**
	 * 底层函数封装
	 * 
	 */
	public final static class NativeFunctions {
		static {
			// Runs once, on the first use of NativeFunctions; if the library cannot be loaded, the
			// class fails to initialize and later uses of it fail as well.
			System.loadLibrary("StSerialPort");
			// The version and the size of long are queried here only when debug logging is
			// enabled.
			if (DebugLog.isEnabled())
				DebugLog.debug(TAG, "version:" + NativeFunctions.getLibraryVersion() + " sizeOfLong:"
						+ NativeFunctions.getSizeOfLong());
		}

		public static int getLibraryVersion() {
			return NativeTermios.getVersion();
		}

		public static int getSizeOfLong() {
			// Version 0 is taken to use 4-byte longs without asking the library, version 1 asks
			// the native sizeOfLong, and any other version throws UnsupportedOperationException.
			switch (getLibraryVersion()) {
			case 0:
				return 4;
			case 1:
				return NativeTermios.sizeOfLong();
			default:
				throw new UnsupportedOperationException();
			}
		}

		public static int openDevice(String path, int flags) {
			// Returns the native open result as a plain int descriptor; createFileDescriptor and
			// peekFd convert between that int and a java.io.FileDescriptor.
			return NativeTermios.open(path, flags);
		}

		public static int getTermiosAttributes(int fd, NativeTermios.Termios termios) {
			return NativeTermios.tcgetattr(fd, termios);
		}

		public static int setTermiosAttributes(int fd, int action, NativeTermios.Termios termios) {
			return NativeTermios.tcsetattr(fd, action, termios);
		}

		public static int makeRaw(NativeTermios.Termios termios) {
			return NativeTermios.cfmakeraw(termios);
		}

		public static int getInputSpeed(NativeTermios.Termios termios) {
			return NativeTermios.cfgetispeed(termios);
		}

		public static int getOutputSpeed(NativeTermios.Termios termios) {
			return NativeTermios.cfgetospeed(termios);
		}

		public static int setInputSpeed(NativeTermios.Termios termios, int speed) {
			return NativeTermios.cfsetispeed(termios, speed);
		}

		public static int setOutputSpeed(NativeTermios.Termios termios, int speed) {
			return NativeTermios.cfsetospeed(termios, speed);
		}

		public static int flowControl(int fd, int action) {
			return NativeTermios.tcflow(fd, action);
		}

		public static int flushQueue(int fd, int flag) {
			return NativeTermios.tcflush(fd, flag);
		}

		public static int closeFd(int fd) {
			return NativeTermios.close(fd);
		}

		public static int lockFile(int fd, int operation) {
			return NativeTermios.flock(fd, operation);
		}

		public static int fcntlLong(int fd, int cmd, long arg) {
			return NativeTermios.fcntl(fd, cmd, arg);
		}

		public static int fcntlLock(int fd, int cmd, NativeTermios.Flock flock) {
			return NativeTermios.fcntl(fd, cmd, flock);
		}

		public static int selectFds(int[] r, int[] w, int[] e, long secondTimeout, long usecondTimeout, int[][] ret) {
			return NativeTermios.select(r, w, e, secondTimeout, usecondTimeout, ret);
		}

		public static int readFd(int fd, byte[] bytes) {
			return NativeTermios.read(fd, bytes);
		}

		public static int writeFd(int fd, byte[] bytes) {
			return NativeTermios.write(fd, bytes);
		}

		public static FileDescriptor createFileDescriptor(int fd) {
			return NativeTermios.xCreateCorrespondingFileDescriptorByFd(fd);
		}

		public static int peekFd(FileDescriptor fileDescriptor) {
			return NativeTermios.xPeekFdFromCorrespondingFileDescriptor(fileDescriptor);
		}

		public static int getSpeedFlag(int rate) {
			return NativeTermios.xGetSpeedFlag(rate);
		}

		public static int getSpeedRate(int flag) {
			return NativeTermios.xGetSpeedRate(flag);
		}

		public static int getErrno() {
			// Returns the native errno; the wrappers above pass the native return codes through
			// unchanged, so errno is what gives the reason for a failed call.
			return NativeTermios.errno();
		}

		/**
		 * Unlike the NativeTermios methods, these two natives are declared on NativeFunctions
		 * itself and exposed through minVersion and maxVersion.
		 */
		private static native int getMinVersion();

		private static native int getMaxVersion();

		public static int minVersion() {
			return getMinVersion();
		}

		public static int maxVersion() {
			return getMaxVersion();
		}

		/**
		 * TCSA_NOW_FLAG is set once, when TcsaConstants is first used, from the library version:
		 * 21506 for version 0 and 0 for version 1. Any other version throws in the static
		 * initializer, so the class cannot be used at all.
		 */
		public static class TcsaConstants {
			public static int TCSA_NOW_FLAG;

			static {
				switch (NativeTermios.getVersion()) {
				case 0:
					TCSA_NOW_FLAG = 21506;
					break;
				case 1:
					TCSA_NOW_FLAG = 0;
					break;
				default:
					throw new UnsupportedOperationException("TCSANOW 未在So版本中定义，当前so版本为：" + NativeTermios.getVersion());
				}
			}
		}

		public static class ModeConstants {
			public static final int MODE_ZERO = 0;
			public static final int MODE_ONE = 1;
			public static final int MODE_TWO = 2;
		}

		/**
		 * Flags combine with bitwise OR; ACCMODE masks the access-mode bits, so (O_RDWR |
		 * O_NOCTTY) & ACCMODE = 0x102 & 0x3 = 0x2, which is O_RDWR.
		 */
		public static class OpenFlags {
			public final static int ACCMODE = 0x3;
			/** Open for reading only */
			public final static int O_RDONLY = 0x0;
			/** Open for writing only */
			public final static int O_WRONLY = 0x1;
			/** open for reading and writing */
			public final static int O_RDWR = 0x2;
			/** create and then open */
			public final static int O_CREAT = 0x40;
			public final static int O_EXCL = 0x80;
			public final static int O_NOCTTY = 0x100;
			public final static int O_TRUNC = 0x200;
			public final static int O_APPEND = 0x400;
			public final static int O_NONBLOCK = 0x800;
			/**
			 * Each of these higher flags is a separate single bit, from 0x1000 through 0x40000,
			 * named only by its decimal value.
			 */
			public final static int OPEN_FLAG_4096 = 0x1000;
			public final static int OPEN_FLAG_8192 = 0x2000;
			public final static int OPEN_FLAG_16384 = 0x4000;
			public final static int OPEN_FLAG_32768 = 0x8000;
			public final static int OPEN_FLAG_65536 = 0x10000;
			public final static int OPEN_FLAG_131072 = 0x20000;
			public final static int OPEN_FLAG_262144 = 0x40000;
		}

		/**
		 * Raw JNI bindings named after the POSIX calls and structures they mirror. They return int
		 * status or descriptor values as the native library gives them, and the x-prefixed methods
		 * are the library's own helpers for descriptor and speed conversion.
		 */
		public final static class NativeTermios {
			public static native int errno();

			public static native int getVersion();

			public static native int sizeOfLong();

			public static native int tcflush(int fd, int flush);

			public static native FileDescriptor xCreateCorrespondingFileDescriptorByFd(int fd);

			public static native int xPeekFdFromCorrespondingFileDescriptor(FileDescriptor fileDescriptor);

			public static native int xGetSpeedFlag(int data);

			public static native int xGetSpeedRate(int data);

			public static native int cfgetispeed(Termios t);

			public static native int cfgetospeed(Termios t);

			public static native int cfsetispeed(Termios t, int speed);

			public static native int cfsetospeed(Termios t, int speed);

			public static native int cfmakeraw(Termios t);

			public static native int tcgetattr(int fd, Termios s);

			public static native int tcsetattr(int fd, int optional_actions, Termios s);

			public static native int tcflow(int fd, int action);

			public static native int open(String path, int oflag);

			public static native int close(int fd);

			public static native int flock(int fd, int operation);

			/**
			 * Synchronously read data from a file descriptor into a byte array.
			 */
			public static native int read(int fd, byte[] bytes);

			public static native int select(int[] rfds, int[] wfds, int[] efds, long secondSecond, long microSecond,
					int[][] ret);

			/** Synchronously write data from a byte array into a file descriptor. */
			public static native int write(int fd, byte[] bytes);

			/**
			 * There are two overloads: one takes a long argument for plain fcntl commands and one
			 * takes a Flock for lock commands, reached through fcntlLong and fcntlLock.
			 */
			public static native int fcntl(int fd, int cmd, long arg);

			public static native int fcntl(int fd, int cmd, Flock arg);

			/*-----------fcntl函数用到的数据结构--------------*/

			public static class Flock implements KeepMarkerInterfaces.KeepJustThisClass {
				/**
				 * The fields mirror the C struct flock and are package-private, so only code in
				 * this package can fill them.
				 */
				short l_type;
				short l_whence;
				long l_start;
				long l_len;
				int l_pid;
			}

			/*-----------termios数据结构--------------------------*/
			public static class Termios implements KeepMarkerInterfaces.KeepJustThisClass {
				/**
				 * The fields mirror the C struct termios by name. makeRaw and the speed getters
				 * and setters take a Termios, and getTermiosAttributes and setTermiosAttributes
				 * pass it along with a descriptor.
				 */
				int c_iflag;
				int c_oflag;
				int c_cflag;
				int c_lflag;
				byte c_line;
				/**
				 * Every new Termios gets its own c_cc array of NCCS (19) control characters.
				 */
				byte[] c_cc = new byte[19];
			}
		}
	}

	/**
	 * 串口配置
	 */
	public static final class PortConfig {
		/**
		 * All fields are final, so a PortConfig never changes after create.
		 */
		private final String path;
		private final int baudRate;
		private final int flags;
		private final DataBits dataBits;
		private final Parity parity;
		private final StopBits stopBits;

		private PortConfig(String path, int baudRate, int flags, DataBits dataBits, Parity parity,
				StopBits stopBits) {
			// Only the path is validated; the baud rate, flags and the three options are stored as
			// given, nulls included.
			if (path == null) {
				throw new IllegalArgumentException();
			}
			this.path = path;
			this.baudRate = baudRate;
			this.flags = flags;
			this.dataBits = dataBits;
			this.parity = parity;
			this.stopBits = stopBits;
		}

		public static PortConfig create(String path, int baudRate, int flags, DataBits dataBits, Parity parity,
				StopBits stopBits) {
			return new PortConfig(path, baudRate, flags, dataBits, parity, stopBits);
		}

		public static PortConfig create(String path, int baudRate, int flags) {
			// Leaves data bits, parity and stop bits null, and openPortWithConfig passes them on
			// unchanged.
			return new PortConfig(path, baudRate, flags, null, null, null);
		}

		@Override
		public String toString() {
			// Prints the options as given, so a three-argument config shows null for size, parity
			// and stopbit; flags are not printed.
			return "path:" + path + ",bandrate:" + baudRate + ",size:" + dataBits + ",parity:" + parity + ",stopbit:"
					+ stopBits;
		}

		public String getPath() {
			return path;
		}

		public int getBaudRate() {
			return baudRate;
		}

		public int getFlags() {
			return flags;
		}

		public DataBits getDataBits() {
			return dataBits;
		}

		public Parity getParity() {
			return parity;
		}

		public StopBits getStopBits() {
			return stopBits;
		}
	}

}
