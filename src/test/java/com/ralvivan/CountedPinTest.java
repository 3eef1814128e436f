package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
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

		Process holder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djava.library.path=" + System.getProperty("java.library.path"),
				"-Drobolectric.usePreinstrumentedJars=false",
				"-D" + DeviceFiles.ROOT_PROPERTY + "=" + root.getRoot().getPath(),
				PinHolder.class.getName()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(holder.getInputStream()));
		for (String line = out.readLine(); !"held".equals(line); line = out.readLine()) {
			if (line == null) {
				throw new AssertionError("holder ended without holding the pin");
			}
		}
		Files.write(value.toPath(), "kept".getBytes());
		CountedPinQingdao.ldo_fb_en.decreaseUseCount();
		assertEquals("kept", value());

		holder.getOutputStream().close();
		while (out.readLine() != null) {
		}
		assertEquals(0, holder.waitFor());
		assertEquals("0", value());
	}

	@Test
	public void countedPinRefusesDirectSwitchAndUnheldRelease() {
		assertThrows(IllegalStateException.class, () -> CountedPinQingdao.ldo_fb_en.powerOn());
		assertThrows(IllegalStateException.class, () -> CountedPinQingdao.ldo_fb_en.decreaseUseCount());
	}
}
