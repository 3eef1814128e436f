/*
 * Tests the native serial helpers on a real pseudo-terminal pair made by socat. DeviceFiles points
 * at a temporary root, so the device paths /dev/ttyA and /dev/ttyB resolve to the links socat
 * creates there. Bytes written to one end arrive at the other, which lets the test check port
 * settings, polling with and without data, reads and writes by descriptor, and the failure on a
 * closed port. socat and stty must be on the PATH.
 */
package com.ralvivan.support.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralvivan.DeviceFiles;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The serial port on a socat pty pair linked at dev/ttyA and dev/ttyB under the device root. */
@RunWith(RobolectricTestRunner.class)
public class SerialPortTest {
	private File root;
	private Process socat;

	@Before
	public void startPtyPair() throws Exception {
		root = Files.createTempDirectory("serial").toFile();
		new File(root, "dev").mkdir();
		System.setProperty(DeviceFiles.ROOT_PROPERTY, root.getPath());
		// Both ends are raw with echo off, so written bytes pass through unchanged and are not
		// echoed back.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + root + "/dev/ttyA",
				"pty,raw,echo=0,link=" + root + "/dev/ttyB").inheritIO().start();
		// socat creates the links shortly after it starts, so setup polls up to 100 times at 50
		// ms, five seconds in all, for both to appear. The loop itself never fails, so links that
		// never appear show up only when the test's open fails.
		for (int i = 0; i < 100 && !(new File(root, "dev/ttyA").exists() && new File(root, "dev/ttyB").exists()); i++)
			Thread.sleep(50);
	}

	@After
	public void stopPtyPair() {
		System.clearProperty(DeviceFiles.ROOT_PROPERTY);
		socat.destroy();
	}

	@Test
	public void openRawPollReadWriteAndClose() throws Exception {
		FileDescriptor a = SerialPort.openPortSimple("/dev/ttyA", 115200);
		FileDescriptor b = SerialPort.openPortSimple("/dev/ttyB", 115200);
		// stty reads the ttyA link's settings from outside the JVM: the port must run at 115200
		// baud, non-canonical, with a read returning after one byte.
		String stty = new String(new ProcessBuilder("stty", "-a", "-F", root + "/dev/ttyA").start()
				.getInputStream().readAllBytes());
		assertTrue(stty, stty.contains("speed 115200 baud") && stty.contains("-icanon") && stty.contains("min = 1"));

		// With nothing written yet, both calls end at their 100 ms timeout: waitForReadable gives
		// false and pollReadable an empty array.
		assertFalse(SerialPort.waitForReadable(a, 100));
		assertEquals(0, SerialPort.pollReadable(100, a).length);

		new FileOutputStream(b).write(new byte[] { 1, 2, 3 });
		assertTrue(SerialPort.waitForReadable(a, 2000));
		FileDescriptor[] readable = SerialPort.pollReadable(100, a);
		assertSame(a, readable[0]);
		byte[] got = new byte[3];
		assertEquals(3, new FileInputStream(a).read(got));
		assertArrayEquals(new byte[] { 1, 2, 3 }, got);

		// peekFd exposes the integer descriptor behind each FileDescriptor, and the native write
		// reports 2 bytes written. The native read then overwrites only the first two bytes of
		// got, leaving the 3 from the earlier read.
		assertEquals(2, SerialPort.NativeFunctions.writeFd(SerialPort.NativeFunctions.peekFd(b), new byte[] { 4, 5 }));
		assertTrue(SerialPort.waitForReadable(a, 2000));
		assertEquals(2, SerialPort.NativeFunctions.readFd(SerialPort.NativeFunctions.peekFd(a), got));
		assertArrayEquals(new byte[] { 4, 5, 3 }, got);

		// a closed descriptor fails the poll (null), unlike a timeout (empty array)
		SerialPort.closePort(a);
		assertNull(SerialPort.pollReadable(0, a));
		SerialPort.closePort(b);
	}

	@Test(expected = IllegalStateException.class)
	public void missingNodeCannotOpen() throws Exception {
		// A path with no node under the device root fails to open with IllegalStateException
		// rather than returning null.
		SerialPort.openPortSimple("/dev/ttyMissing", 115200);
	}
}
