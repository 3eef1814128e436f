/*
 * Checks the use-counted LDO_FB_EN pin under a temporary device root. The first user in any
 * process writes 1, and only the last release across processes writes 0. A second JVM started
 * through SecondProcess holds the pin while this process releases its own use.
 */
package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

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
public class CountedPinTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private File value;

	@Before
	public void deviceRoot() {
		System.setProperty(DeviceFiles.ROOT_PROPERTY, root.getRoot().getPath());
		value = new File(root.getRoot(), "sys/class/senter_ctrl/LDO_FB_EN/value");
		value.getParentFile().mkdirs();
	}

	@After
	public void clearRoot() {
		System.clearProperty(DeviceFiles.ROOT_PROPERTY);
	}

	private String value() throws Exception {
		return new String(Files.readAllBytes(value.toPath()));
	}

	@Test(timeout = 300000)
	public void onForTheFirstUserOffAfterTheLastAcrossProcesses() throws Exception {
		CountedPinQingdao.ldo_fb_en.increaseUseCount();
		assertEquals("1", value());

		SecondProcess holder = new SecondProcess(root.getRoot(), PinHolder.class);
		// A marker value: if this process's release wrote the pin, the marker would be replaced.
		Files.write(value.toPath(), "kept".getBytes());
		CountedPinQingdao.ldo_fb_en.decreaseUseCount();
		assertEquals("kept", value());

		// Once the other process lets go, the count reaches zero and the pin is written 0.
		assertEquals(0, holder.release());
		assertEquals("0", value());
	}

	@Test
	public void countedPinRefusesDirectSwitchAndUnheldRelease() {
		// The counted pin refuses a direct powerOn, and also a release with no use held.
		assertThrows(IllegalStateException.class, () -> CountedPinQingdao.ldo_fb_en.powerOn());
		assertThrows(IllegalStateException.class, () -> CountedPinQingdao.ldo_fb_en.decreaseUseCount());
	}
}
