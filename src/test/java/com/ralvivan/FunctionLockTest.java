/*
 * Checks the function locks that keep modules sharing hardware from being used together. They are
 * tested across processes, between two threads of one process, per product, and at the level of
 * the recursive file lock. The cross-process case starts LockHolder in a second JVM through
 * SecondProcess, and the thread cases run pairs of steps side by side for half a second. The
 * device root property and the cached product are cleared after each test.
 */
package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralvivan.ReaderContext.DeviceType;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.concurrent.locks.LockSupport;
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
		// While the other process holds UHF, LF reports UHF as colliding, and obtain returns that
		// set instead of an empty one.
		assertEquals(Collections.singleton(DeviceType.Uhf), ReaderContext.getInstance().getCollidingModules(DeviceType.Lf));
		assertEquals(Collections.singleton(DeviceType.Uhf), lf.obtain());

		assertEquals(0, holder.release());
		assertTrue(ReaderContext.getInstance().getCollidingModules(DeviceType.Lf).isEmpty());
		// After the holder is released, obtain succeeds with an empty set, and the function must
		// then be relinquished.
		assertTrue(lf.obtain().isEmpty());
		lf.relinquish();
	}

	@Test
	public void obtainingBesideQueriesOfACollidingFunctionFinishes() throws Exception {
		ModulePowerTest.deviceRoot(root.getRoot());
		// Each line pairs two calls on one lock class. One thread takes and gives back a function;
		// the other queries UHF collisions, then relinquishes UHF. A deadlock between the two
		// paths leaves a thread alive.
		together(() -> { FunctionLock.Lf.obtain(); FunctionLock.Lf.relinquish(); },
				() -> { FunctionLock.findCollidingFunctionsFor(DeviceType.Uhf); FunctionLock.Uhf.relinquish(); });
		together(() -> { FunctionPowerStatement.Lf.obtain(); FunctionPowerStatement.Lf.relinquish(); },
				() -> { FunctionPowerStatement.getCollisionsFor(DeviceType.Uhf); FunctionPowerStatement.Uhf.relinquish(); });
		together(() -> { FunctionLockSm6225.FingerPrint.obtain(); FunctionLockSm6225.FingerPrint.release(); },
				() -> { FunctionLockSm6225.getCollidingFunctions(DeviceType.Uhf); FunctionLockSm6225.Uhf.release(); });
		together(() -> { FunctionModule.Lf.obtain(); FunctionModule.Lf.release(); },
				() -> { FunctionModule.conflictsFor(DeviceType.Uhf); FunctionModule.Uhf_Inner.release(); });
	}

	/** Repeats each step on its own thread for a short while; both threads must finish. */
	private static void together(Runnable a, Runnable b) throws InterruptedException {
		// Both threads share one deadline, so each loops as often as it can within 500 ms.
		long end = System.currentTimeMillis() + 500;
		Thread[] threads = {new Thread(() -> { while (System.currentTimeMillis() < end) a.run(); }),
				new Thread(() -> { while (System.currentTimeMillis() < end) b.run(); })};
		for (Thread t : threads) {
			// Daemon threads, so a deadlocked pair does not keep the JVM running after the assert
			// fails.
			t.setDaemon(true);
			t.start();
		}
		for (Thread t : threads) {
			// Five seconds is well past the deadline, so a thread still alive then counts as
			// deadlocked.
			t.join(5000);
			assertFalse("deadlocked", t.isAlive());
		}
	}

	@Test
	public void thermometerAndHfBHaveTheirFunctionLocks() throws Exception {
		ModulePowerTest.deviceRoot(root.getRoot());
		ModulePowerTest.product("ST-T014", "");
		// On ST-T014 neither HfB nor the infrared thermometer collides with anything; on ST-T010
		// the thermometer doesn't either.
		assertTrue(ReaderContext.getInstance().getCollidingModules(DeviceType.HfB).isEmpty());
		assertTrue(ReaderContext.getInstance().getCollidingModules(DeviceType.InfraredThermometer).isEmpty());
		ModulePowerTest.product("ST-T010", "");
		assertTrue(ReaderContext.getInstance().getCollidingModules(DeviceType.InfraredThermometer).isEmpty());
	}

	@Test
	public void fileLockFailingAfterAFullUnlockIsNotHeld() throws Exception {
		RecursiveFileLock fileLock = RecursiveFileLock.open(new File(root.getRoot(), "lock").getPath());
		fileLock.lock();
		fileLock.unlock();
		// Closing the channel makes every later lock attempt fail, even though the lock was fully
		// released.
		fileLock.channel.close();
		Thread caller = Thread.currentThread();
		// Interrupts this thread after 100 ms, which is what ends the failing lock call here.
		Thread interrupter = new Thread(() -> { LockSupport.parkNanos(100_000_000L); caller.interrupt(); });
		PrintStream err = System.err;
		System.setErr(new PrintStream(OutputStream.nullOutputStream())); // each failed try prints its error
		try {
			interrupter.start();
			assertThrows(InterruptedException.class, fileLock::lock);
		} finally {
			System.setErr(err);
			interrupter.join();
			// Clears the interrupt flag so it does not reach later tests on this thread.
			Thread.interrupted();
		}
	}
}
