package com.ralvivan;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The second process of {@link FunctionLockTest}: obtains the V16 UHF function, says "held", and
 * relinquishes it when its input ends.
 */
public final class LockHolder {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Hold.class).wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Hold {
		@Test
		public void hold() throws Exception {
			if (!FunctionLock.Uhf.obtain().isEmpty()) {
				throw new AssertionError("UHF not obtained");
			}
			System.out.println("held");
			System.out.flush();
			while (System.in.read() != -1) {
			}
			FunctionLock.Uhf.relinquish();
		}
	}
}
