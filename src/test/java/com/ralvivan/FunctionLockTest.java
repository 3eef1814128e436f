package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvivan.ReaderContext.DeviceType;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Collections;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionLockTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@After
	public void after() {
		System.clearProperty(DeviceFiles.ROOT_PROPERTY);
		ReaderContextTest.forgetProduct();
	}

	@Test(timeout = 300000)
	public void functionHeldByAnotherProcessCollidesUntilReleased() throws Exception {
		ModulePowerTest.deviceRoot(root.getRoot());
		ReaderContext.ModuleFactory.LfApi lf = ModulePowerTest.product("ST-T014", "").getLf();

		Process holder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djava.library.path=" + System.getProperty("java.library.path"),
				"-Drobolectric.usePreinstrumentedJars=false",
				"-D" + DeviceFiles.ROOT_PROPERTY + "=" + root.getRoot().getPath(),
				"org.junit.runner.JUnitCore", LockHolder.class.getName()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(holder.getInputStream()));
		for (String line = out.readLine(); line == null || !line.endsWith("held"); line = out.readLine()) {
			if (line == null) {
				throw new AssertionError("holder ended without holding the function");
			}
		}
		assertEquals(Collections.singleton(DeviceType.Uhf), ReaderContext.getInstance().getSupportedModules(DeviceType.Lf));
		assertEquals(Collections.singleton(DeviceType.Uhf), lf.obtain());

		holder.getOutputStream().close();
		while (out.readLine() != null) {
		}
		assertEquals(0, holder.waitFor());
		assertTrue(ReaderContext.getInstance().getSupportedModules(DeviceType.Lf).isEmpty());
		assertTrue(lf.obtain().isEmpty());
		lf.relinquish();
	}
}
