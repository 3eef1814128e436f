package com.ralvivan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The second process of {@link FunctionLockTest} (a {@link SecondProcess}): obtains the V16 UHF
 * function, says "held", and relinquishes it when its input ends.
 */
@RunWith(RobolectricTestRunner.class)
public class LockHolder {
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
