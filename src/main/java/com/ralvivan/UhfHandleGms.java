/*
 * LF-slot handle for the GMS board that drives the UHF serial port. setModel powers up whatever
 * model is passed: it counts one use of ldo_fb_en and raises the two uncounted supply pins, and
 * powerOff undoes all three steps. Ownership calls leave module counts untouched.
 */
package com.ralvivan;

import java.util.Set;

final class UhfHandleGms extends ReaderContext.ModuleFactory.LfApi {
	private static final String TAG = "HandleOfUhf";

	@Override
	public String getSerialPortPath() {
		return TtyPathGms.ttyHSL0_Uhf.getPath();
	}

	@Override
	public void setModel(Model subtype) {
		CountedPinGms.ldo_fb_en.increaseUseCount();
		CountedPinGms.switch_05a_en3.powerOn();
		CountedPinGms.usb_dcdc_15a_en.powerOn();
	}

	@Override
	public void powerOff() {
		CountedPinGms.ldo_fb_en.decreaseUseCount();
		CountedPinGms.switch_05a_en3.powerOff();
		CountedPinGms.usb_dcdc_15a_en.powerOff();
	}

	@Override
	public LfSettings getSettings() {
		return null;
	}

	@Override
	public Set<ReaderContext.DeviceType> obtain() {
		return null;
	}

	@Override
	public void relinquish() {
	}

	@Override
	public boolean isObtainedHere() {
		return false;
	}

}
