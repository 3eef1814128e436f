/*
 * Exercises USB channel ownership and OTG switching against a temporary device root whose control
 * nodes are plain files, and checks that each board's DCDC status read does not leave files open.
 * The @Before builds the root through ModulePowerTest.deviceRoot and keeps the first USB control
 * folder as portCtrl, whose files the tests read back. The @After clears DeviceFiles.ROOT_PROPERTY
 * so that no later test resolves paths under the deleted temporary folder.
 */
package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsbControlTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private File portCtrl;

	@Before
	public void deviceRoot() throws Exception {
		ModulePowerTest.deviceRoot(root.getRoot());
		portCtrl = new File(root.getRoot(), ModulePowerTest.USB_DIRS[0]);
	}

	@After
	public void clearRoot() {
		System.clearProperty(DeviceFiles.ROOT_PROPERTY);
	}

	/**
	 * Reads a control node as a string with no trimming, so the exact comparisons below also prove
	 * that no newline is written.
	 */
	private String node(String name) throws Exception {
		return new String(Files.readAllBytes(new File(portCtrl, name).toPath()));
	}

	@Test
	public void otgSwitchWritesTheNodesAndGivesTheChannelBack() throws Exception {
		UsbControlHandle handle = UsbControlHandle.acquire(UsbControlHandle.UsbChannelId.channel2);
		assertNotNull(handle);
		// A second acquire of a channel that is already held returns null rather than a handle, so
		// ownership is exclusive.
		assertNull(UsbControlHandle.acquire(UsbControlHandle.UsbChannelId.channel2));

		// For channel2 the channel node gets "3", and OTG sets both mode and host to "1".
		handle.enableOtg();
		assertEquals("3", node("channel"));
		assertEquals("1", node("mode"));
		assertEquals("1", node("host"));

		// Giving the channel to the device clears host and mode but leaves the channel node as it
		// was. It also ends ownership, which is why the next acquire succeeds.
		handle.releaseToDevice();
		assertEquals("0", node("host"));
		assertEquals("3", node("channel"));
		assertEquals("0", node("mode"));
		assertFalse(handle.isOwned());

		UsbControlHandle again = UsbControlHandle.acquire(UsbControlHandle.UsbChannelId.channel2);
		assertNotNull(again);
		again.release();
	}

	@Test
	public void dcdcReadsOfEachBoardCloseTheirFile() throws Exception {
		File i2c3 = new File(root.getRoot(), "sys/devices/platform/soc/78b7000.i2c/i2c-3/3-002d/");
		i2c3.mkdirs();
		Files.write(new File(i2c3, "dcdc_en").toPath(), "0".getBytes());
		// The dcdc_en node is written as "0", and every one of the three reads must return false.
		List<Callable<Boolean>> reads = Arrays.asList(UsbControlHandle::isDcdcOn, UsbControl::isDcdcOn, UsbControlSdm8953::isDcdcOn);
		for (int r = 0; r < reads.size(); r++) {
			// Counts this JVM's open descriptors through /proc/self/fd, which exists only on
			// Linux. A read that leaked one descriptor per call would add 200 over the loop, well
			// above the slack of 20 allowed for unrelated opens.
			int before = new File("/proc/self/fd").list().length;
			for (int i = 0; i < 200; i++) {
				assertFalse(reads.get(r).call());
			}
			assertTrue("read " + r + " leaves files open", new File("/proc/self/fd").list().length < before + 20);
		}
	}
}
