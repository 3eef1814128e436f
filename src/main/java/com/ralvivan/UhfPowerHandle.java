/*
 * LF handle for the Qingdao board. setModel powers the module whatever model is passed: it adds a
 * use of the counted ldo_fb_en pin and raises the switch and DC-DC pins, and powerOff reverses
 * this. Ownership goes straight to the Lf function module with no local checks.
 */
package com.ralvivan;

import java.util.Set;

/**
 * Serves as the LF handle but drives the UHF serial port and the same pins as UhfHandleSdm8953.
 */
final class UhfPowerHandle extends ReaderContext.ModuleFactory.LfApi {
	private static final String TAG = "HandleOfUhf";

	@Override  public String getSerialPortPath() {
		return TtyPathQingdao.ttyHSL0_Uhf.getPath();
	}

	@Override  public void setModel(Model subtype) {
		CountedPinQingdao.ldo_fb_en.increaseUseCount();
		CountedPinQingdao.switch_05a_en3.powerOn();
		CountedPinQingdao.usb_dcdc_15a_en.powerOn();
	}

	@Override  public void powerOff( ) {
		CountedPinQingdao.ldo_fb_en.decreaseUseCount();
		CountedPinQingdao.switch_05a_en3.powerOff();
		CountedPinQingdao.usb_dcdc_15a_en.powerOff();
	}

	@Override public LfSettings getSettings() {
		return null;
	}

	@Override public Set<ReaderContext.DeviceType> obtain() {
		return FunctionModule.Lf.obtain();
	}

	@Override public void relinquish() {
		FunctionModule.Lf.release();
	}

	@Override public boolean isObtainedHere() {
		return FunctionModule.Lf.isCounted();
	}
	

}
