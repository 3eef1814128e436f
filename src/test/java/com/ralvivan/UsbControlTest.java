package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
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

	private String node(String name) throws Exception {
		return new String(Files.readAllBytes(new File(portCtrl, name).toPath()));
	}

	@Test
	public void otgSwitchWritesTheNodesAndGivesTheChannelBack() throws Exception {
		UsbControlHandle handle = UsbControlHandle.acquire(UsbControlHandle.UsbChannelId.channel2);
		assertNotNull(handle);
		assertNull(UsbControlHandle.acquire(UsbControlHandle.UsbChannelId.channel2));

		handle.enableOtg();
		assertEquals("3", node("channel"));
		assertEquals("1", node("mode"));
		assertEquals("1", node("host"));

		handle.releaseToDevice();
		assertEquals("0", node("host"));
		assertEquals("3", node("channel"));
		assertEquals("0", node("mode"));
		assertFalse(handle.isOwned());

		UsbControlHandle again = UsbControlHandle.acquire(UsbControlHandle.UsbChannelId.channel2);
		assertNotNull(again);
		again.release();
	}
}
