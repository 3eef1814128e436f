package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvivan.ReaderContext.DeviceType;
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

		SecondProcess holder = new SecondProcess(root.getRoot(), LockHolder.class);
		assertEquals(Collections.singleton(DeviceType.Uhf), ReaderContext.getInstance().getSupportedModules(DeviceType.Lf));
		assertEquals(Collections.singleton(DeviceType.Uhf), lf.obtain());

		assertEquals(0, holder.release());
		assertTrue(ReaderContext.getInstance().getSupportedModules(DeviceType.Lf).isEmpty());
		assertTrue(lf.obtain().isEmpty());
		lf.relinquish();
	}
}
