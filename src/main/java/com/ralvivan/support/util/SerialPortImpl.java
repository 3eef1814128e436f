/*
 * Opens a serial device node through native calls and configures it: openPortWithOptions opens the
 * node, reads its termios, makes it raw at one speed for both directions, optionally rewrites
 * size, parity and stop bits in c_cflag, flushes both queues, applies the settings and wraps the
 * int in a FileDescriptor. closePort unwraps and closes it. select2 turns FileDescriptor arrays
 * into int handles, runs the native select and maps the ready handles back onto the caller's
 * objects inside a PollResult.
 */
package com.ralvivan.support.util;

import com.ralvivan.DeviceFiles;
import com.ralvivan.support.util.SerialPort.NativeFunctions;
import com.ralvivan.support.util.SerialPort.NativeFunctions.NativeTermios.Termios;
import com.ralvivan.support.util.SerialPort.PollResult;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 串口的实现：通过底层函数打开节点，设置为raw模式及指定的波特率、数据位、校验位、停止位。
 */
public final class SerialPortImpl {

	/** termios c_cflag 位（Linux） */
	private static final int CSIZE = 0x30;
	/**
	 * Each is a bit mask that the option enums below are built from.
	 */
	private static final int CSTOPB = 0x40;
	private static final int PARENB = 0x100;
	private static final int PARODD = 0x200;
	/** tcflush 的 TCIOFLUSH */
	private static final int TCIOFLUSH = 2;

	private SerialPortImpl() {
	}

	static FileDescriptor openPort(String path, int rate, int flags) throws IOException, IllegalStateException {
		return openPortWithOptions(path, rate, flags, null, null, null);
	}

	/**
	 * dataBits、parity、stopBits 为 null 时保持 raw 模式的设置（8位数据，无校验）。
	 */
	static FileDescriptor openPortWithOptions(String path, int baudrate, int openFlags, PortOptions.DataBits dataBits,
			PortOptions.Parity parity, PortOptions.StopBits stopBits) throws IOException, IllegalStateException {
		// A negative fd means open failed; there is nothing to close, so only errno is reported.
		final int fd = NativeFunctions.openDevice(DeviceFiles.path(path), openFlags);
		if (fd < 0)
			throw new IllegalStateException("open " + path + " failed, errno:" + NativeFunctions.getErrno());
		final Termios termios = new Termios();
		final int speed = NativeFunctions.getSpeedFlag(baudrate);
		// The || chain stops at the first nonzero result. errno is read before closeFd so the
		// close cannot overwrite it, and the fd is closed so a failed config leaves nothing open.
		if (NativeFunctions.getTermiosAttributes(fd, termios) != 0 || NativeFunctions.makeRaw(termios) != 0
				|| NativeFunctions.setInputSpeed(termios, speed) != 0
				|| NativeFunctions.setOutputSpeed(termios, speed) != 0) {
			final int errno = NativeFunctions.getErrno();
			NativeFunctions.closeFd(fd);
			throw new IOException("config " + path + " at " + baudrate + " failed, errno:" + errno);
		}
		// Each field is cleared by its mask, then set. For example CS7 over raw mode's CS8:
		// c_cflag & ~0x30 drops the size bits and | 0x20 sets seven.
		if (dataBits != null)
			termios.c_cflag = (termios.c_cflag & ~CSIZE) | dataBits.flag;
		// Both parity bits are cleared first, so going from Odd to Even leaves no stray PARODD.
		if (parity != null)
			termios.c_cflag = (termios.c_cflag & ~(PARENB | PARODD)) | parity.flag;
		if (stopBits != null)
			termios.c_cflag = (termios.c_cflag & ~CSTOPB) | stopBits.flag;
		// Pending input and output are discarded before the new settings take effect.
		NativeFunctions.flushQueue(fd, TCIOFLUSH);
		if (NativeFunctions.setTermiosAttributes(fd, NativeFunctions.TcsaConstants.TCSA_NOW_FLAG, termios) != 0) {
			final int errno = NativeFunctions.getErrno();
			NativeFunctions.closeFd(fd);
			throw new IOException("set termios of " + path + " failed, errno:" + errno);
		}
		return NativeFunctions.createFileDescriptor(fd);
	}

	static void closePort(FileDescriptor fd) {
		NativeFunctions.closeFd(NativeFunctions.peekFd(fd));
	}

	static PollResult select2(FileDescriptor[] readable, FileDescriptor[] writable, FileDescriptor[] exceptable,
			long timeoutSecond, long timeoutUsecond) {
		// ret[0], ret[1] and ret[2] are read back as the ready read, write and exception handles.
		final int[][] ret = new int[3][];
		final int n = NativeFunctions.selectFds(peek(readable), peek(writable), peek(exceptable), timeoutSecond,
				timeoutUsecond, ret);
		// A negative count is Failed, zero is Timeout and any positive count Succeed.
		final PollResult.PollStatus status = n < 0 ? PollResult.PollStatus.Failed
				: n == 0 ? PollResult.PollStatus.Timeout : PollResult.PollStatus.Succeed;
		return new Result(status, pick(readable, ret[0]), pick(writable, ret[1]), pick(exceptable, ret[2]));
	}

	private static int[] peek(FileDescriptor[] fds) {
		if (fds == null)
			return null;
		final int[] ints = new int[fds.length];
		for (int i = 0; i < fds.length; i++)
			ints[i] = NativeFunctions.peekFd(fds[i]);
		return ints;
	}

	/** 返回 fds 中整数句柄在 ready 里的那些原对象 */
	private static FileDescriptor[] pick(FileDescriptor[] fds, int[] ready) {
		// A null fds or ready array gives an empty array, so Result's length checks never meet
		// null. The break adds each descriptor at most once, in the order of fds.
		final List<FileDescriptor> picked = new ArrayList<>();
		if (fds != null && ready != null)
			for (FileDescriptor fd : fds)
				for (int r : ready)
					if (NativeFunctions.peekFd(fd) == r) {
						picked.add(fd);
						break;
					}
		return picked.toArray(new FileDescriptor[0]);
	}

	private static final class Result extends PollResult {
		private final PollStatus status;
		private final FileDescriptor[] readable, writable, exceptional;

		Result(PollStatus status, FileDescriptor[] readable, FileDescriptor[] writable,
				FileDescriptor[] exceptional) {
			this.status = status;
			this.readable = readable;
			this.writable = writable;
			this.exceptional = exceptional;
		}

		@Override
		public PollStatus getStatus() {
			return status;
		}

		@Override
		public boolean isReadReady() {
			return readable.length > 0;
		}

		@Override
		public boolean isWriteReady() {
			return writable.length > 0;
		}

		@Override
		public boolean isExceptionReady() {
			return exceptional.length > 0;
		}

		@Override
		public FileDescriptor[] getReadable() {
			return readable;
		}

		@Override
		public FileDescriptor[] getWritable() {
			return writable;
		}

		@Override
		public FileDescriptor[] getExceptional() {
			return exceptional;
		}
	}

	/**
	 * 串口参数
	 */
	public static final class PortOptions {
		private PortOptions() {
		}

		/** 数据位 */
		public static enum DataBits {
			CS5(0x0), CS6(0x10), CS7(0x20), CS8(0x30);

			final int flag;

			DataBits(int flag) {
				this.flag = flag;
			}
		}

		/** 校验位 */
		public static enum Parity {
			None(0), Odd(PARENB | PARODD), Even(PARENB);

			final int flag;

			Parity(int flag) {
				this.flag = flag;
			}
		}

		/** 停止位 */
		public static enum StopBits {
			One(0), Two(CSTOPB);

			final int flag;

			StopBits(int flag) {
				this.flag = flag;
			}
		}
	}
}
