/*
 * Barcode scanner handle for the GMS board, reached over ttyHSL3 at 9600 baud, which switches the
 * uncounted scan_trig and scan_in_en pins directly. Power state and ownership are not tracked
 * here: isPowerOn reports false, and obtain, isObtainedHere and relinquish neither read nor change
 * any module count.
 */
package com.ralvivan;

import java.util.Set;

final class BarcodeScannerHandleGms extends ReaderContext.Device {
	private static final String TAG = "HandleOfBarcodeScanner";

	@Override
	public String getSerialPortPath() {
		return TtyPathGms.ttyHSL3_Barcode.getPath();
	}

	@Override
	public synchronized void powerOn() {
		CountedPinGms.scan_trig.powerOn();
		CountedPinGms.scan_in_en.powerOn();
	}

	@Override
	public synchronized boolean isPowerOn() {
		return false;
	}

	@Override
	public synchronized void powerOff() {
		// Lowers the enable pin before the trigger, the reverse of the order used in powerOn.
		CountedPinGms.scan_in_en.powerOff();
		CountedPinGms.scan_trig.powerOff();
	}

	@Override
	public synchronized void triggerOn() {
		CountedPinGms.scan_trig.powerOn();
	}

	@Override
	public synchronized void triggerOff() {
		CountedPinGms.scan_trig.powerOff();
	}

	@Override
	public Settings getSettings() {
		return null;
	}

	@Override
	public int getBaudRate() {
		return 9600;
	}

	@Override
	synchronized public Set<ReaderContext.DeviceType> obtain() {
		return null;
	}

	@Override
	synchronized public boolean isObtainedHere() {
		return false;
	}

	@Override
	synchronized public void relinquish() {
	}

}
