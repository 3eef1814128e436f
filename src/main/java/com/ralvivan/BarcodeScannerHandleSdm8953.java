/*
 * Barcode scanner handle for the Sdm8953 board, reached over ttyHSL3 at 9600 baud. Power goes
 * through the uncounted scan_trig and scan_in_en pins, a local flag remembers the last power call,
 * and ownership is handed to the Barcode function module.
 */
package com.ralvivan;

import java.util.Set;

final class BarcodeScannerHandleSdm8953 extends ReaderContext.Device {
	private static final String TAG = "HandleOfBarcodeScanner";
	
	/**
	 * Set only after both pin writes in powerOn return, and cleared after powerOff; triggerOn and
	 * triggerOff leave it unchanged.
	 */
	private boolean			powered	= false;
	
	@Override public String getSerialPortPath() {		
		return TtyPathQingdao.ttyHSL3_Barcode.getPath();
	}

	@Override public synchronized void powerOn() {
		CountedPinQingdao.scan_trig.powerOn();
		CountedPinQingdao.scan_in_en.powerOn();
		powered	= true;
	}

	@Override  public synchronized boolean isPowerOn() {
		return powered;
	}

	@Override  public synchronized void powerOff() {
		CountedPinQingdao.scan_in_en.powerOff();
		CountedPinQingdao.scan_trig.powerOff();	
		powered	= false;
	}

	@Override public synchronized void triggerOn() {
		CountedPinQingdao.scan_trig.powerOn();
	}

	@Override public synchronized void triggerOff() {
		CountedPinQingdao.scan_trig.powerOff();
	}

	@Override  public Settings getSettings() {
		return null;
	}

	@Override public int getBaudRate() {
		return 9600;
	}

	@Override synchronized public Set<ReaderContext.DeviceType> obtain() {
		return FunctionModule.Barcode.obtain();
	}

	@Override synchronized public boolean isObtainedHere() {
		return FunctionModule.Barcode.isCounted();
	}

	@Override synchronized public void relinquish() {
		FunctionModule.Barcode.release();
	}

}
