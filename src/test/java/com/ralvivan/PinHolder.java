package com.ralvivan;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The second process of {@link CountedPinTest}: holds one use of the counted LDO pin, says "held",
 * and gives the use back when its input ends.
 */
public final class PinHolder {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Hold.class).wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Hold {
		@Test
		public void hold() throws Exception {
			CountedPinQingdao.ldo_fb_en.increaseUseCount();
			System.out.println("held");
			System.out.flush();
			while (System.in.read() != -1) {
			}
			CountedPinQingdao.ldo_fb_en.decreaseUseCount();
		}
	}
}
