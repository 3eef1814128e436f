/*
 * UHF handle for the Sdm8953 board on ttyHSL0. Power is shared: ldo_fb_en is counted together with
 * other handles, while the switch and DC-DC pins are written directly. Ownership goes through the
 * Uhf_Inner function module with state checks. isObtainedHere, which both obtain and relinquish
 * call, logs its answer when debug logging is on.
 */
package com.ralvivan;

import java.util.Set;

final class UhfHandleSdm8953 extends ReaderContext.ModuleFactory.UhfApi {
	private static final String TAG = "HandleOfUhf";

	@Override public String getSerialPortPath() {
		return TtyPathQingdao.ttyHSL0_Uhf.getPath();
	}

	@Override  synchronized public void powerOn() {
		CountedPinQingdao.ldo_fb_en.increaseUseCount();
		CountedPinQingdao.switch_05a_en3.powerOn();
		CountedPinQingdao.usb_dcdc_15a_en.powerOn();
	}

	@Override  synchronized public void powerOff( ) {
		CountedPinQingdao.ldo_fb_en.decreaseUseCount();
		CountedPinQingdao.switch_05a_en3.powerOff();
		CountedPinQingdao.usb_dcdc_15a_en.powerOff();
	}

	@Override public UhfSettings getSettings() {
		return null;
	}

	@Override   synchronized public Set<ReaderContext.DeviceType> obtain() {
		// A second obtain without a relinquish in between fails here, before Uhf_Inner is asked.
		Preconditions.checkState(!isObtainedHere(), "uhfHandle want to obtain but had obtained here");
		final Set<ReaderContext.DeviceType> result		= FunctionModule.Uhf_Inner.obtain();
		if (DebugLog.isEnabled()) {			
			DebugLog.debug(TAG,				"uhfHandle:obtainOrCollision:", result);
		}
		return result;
	}

	@Override  synchronized public void relinquish() {
		if (DebugLog.isEnabled()) {
			DebugLog.debug(TAG, "uhfHandle:relinquish");
		}
		// Checked before the release, so a relinquish without a prior obtain never reaches
		// Uhf_Inner.release.
		Preconditions.checkState(isObtainedHere(), "uhfHandle want to relinquish but not obtained here");
		FunctionModule.Uhf_Inner.release();
		if (DebugLog.isEnabled()) {
			DebugLog.debug(TAG, "uhfHandle:relinquish:isObtainedHere==true,relinquish");
		}
	}

	@Override  synchronized public boolean isObtainedHere() {
		final boolean isObtainedHere	= FunctionModule.Uhf_Inner.isCounted();
		if (DebugLog.isEnabled()) {
			DebugLog.debug(TAG, "uhfHandle:isObtainedHere==", isObtainedHere);
		}
		return isObtainedHere;
	}

}
