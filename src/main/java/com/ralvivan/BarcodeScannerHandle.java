package com.ralvivan;

import java.util.Set;

/**
 * Switches the scanner pins directly with no counter, so powerOff turns them off whatever else
 * enabled them.
 */
final class BarcodeScannerHandle extends ReaderContext.Device {
    private static final String logTag = "HandleOfBarcodeScanner";
    BarcodeScannerHandle() {
        super();
    }
    @Override
    public String getSerialPortPath() {
        return SerialPortPathMsm8953.ttyHS3_Barcode.getPath();
    }
    @Override
    public synchronized void powerOn() {
        OuterPin.scan_trig.powerOn();
        OuterPin.scan_in_en.powerOn();

    }

    @Override
    public synchronized boolean isPowerOn() {
        return false;
    }

    @Override
    public synchronized void powerOff() {
        // Turns the pins off in the reverse order that powerOn turned them on.
        OuterPin.scan_in_en.powerOff();
        OuterPin.scan_trig.powerOff();
    }

    @Override
    public synchronized void triggerOn() {
        OuterPin.scan_trig.powerOn();
    }

    @Override
    public synchronized void triggerOff() {
        OuterPin.scan_trig.powerOff();
    }

    @Override
    public synchronized Set<ReaderContext.DeviceType> obtain() {
        // Null means no function locking is done for this device.
        return null;
    }

    @Override
    public synchronized boolean isObtainedHere() {
        return false;
    }

    @Override
    public synchronized void relinquish() {

    }

    @Override
    public int getBaudRate() {
        // The serial speed is fixed at 9600 baud.
        return 9600;
    }

    @Override
    public ReaderContext.Device.Settings getSettings(){
        return null;
    }
}
