package com.ralvivan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The second process of {@link CountedPinTest} (a {@link SecondProcess}): holds one use of the
 * counted LDO pin, says "held", and gives the use back when its input ends.
 */
@RunWith(RobolectricTestRunner.class)
public class PinHolder {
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
