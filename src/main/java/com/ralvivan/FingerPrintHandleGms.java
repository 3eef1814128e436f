/*
 * Fingerprint power handle for the GMS board. It shares the counted ldo_fb_en pin with the UHF
 * handle and switches the USB port between host and device mode. No serial port or settings are
 * supplied, and the ownership calls leave every module count untouched.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.util.Set;

/**
 * Powers like FingerPrintHandleSdm8953, through the GMS pins and UsbControlGms.
 */
final class FingerPrintHandleGms extends ReaderContext.ModuleFactory.FingerPrintApi {

	@Override
	public synchronized void powerOn() {
		CountedPinGms.ldo_fb_en.increaseUseCount();
		UsbControlGms.enableHostMode();
	}

	@Override
	public synchronized void powerOff() {
		CountedPinGms.ldo_fb_en.decreaseUseCount();
		UsbControlGms.enableDeviceMode();
	}

	@Override
	public SerialPort.PortConfig getSerialPort() {
		return null;
	}

	@Override
	public FingerPrintSettings getSettings() {
		return null;
	}

	@Override
	synchronized public Set<ReaderContext.DeviceType> obtain() {
		return null;
	}

	@Override
	synchronized public void relinquish() {
	}

	@Override
	synchronized public boolean isObtainedHere() {
		return false;
	}

}
