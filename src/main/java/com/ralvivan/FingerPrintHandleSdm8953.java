/*
 * Fingerprint handle for the Sdm8953 board. powerOn counts one use of ldo_fb_en and puts USB into
 * host mode on channel2, and powerOff reverses both steps. Ownership is handed to the FingerPrint
 * function module.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.util.Set;

final class FingerPrintHandleSdm8953 extends ReaderContext.ModuleFactory.FingerPrintApi {

	@Override public synchronized void powerOn() {
		CountedPinQingdao.ldo_fb_en.increaseUseCount();
		UsbControlSdm8953.enableHostMode();
	}

	@Override public synchronized void powerOff() {
		// UHF handles count the same pin, so with both active the count falls from 2 to 1 and
		// power stays on.
		CountedPinQingdao.ldo_fb_en.decreaseUseCount();
		UsbControlSdm8953.enableDeviceMode();
	}

	@Override public SerialPort.PortConfig getSerialPort() {
		return null;
	}

	@Override public FingerPrintSettings getSettings() {
		return null;
	}

	@Override synchronized public Set<ReaderContext.DeviceType> obtain() {
		return FunctionModule.FingerPrint.obtain();
	}

	@Override synchronized public void relinquish() {
		FunctionModule.FingerPrint.release();
	}

	@Override synchronized public boolean isObtainedHere() {
		return FunctionModule.FingerPrint.isCounted();
	}
}
