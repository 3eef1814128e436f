package com.ralvivan;

import java.util.Set;

/**
 * Switches the scanner pins directly with no counter, so disable turns them off whatever else
 * enabled them.
 */
final class BarcodeScannerHandle extends ReaderContext.Device {
    private static final String logTag = "HandleOfBarcodeScanner";
    BarcodeScannerHandle() {
        super();
    }
    @Override
    public String getSerialPort() {
        return SerialPortPath2.ttyHS3_Barcode.getPath();
    }
    @Override
    public synchronized void enable() {
        OuterPin.scan_trig.powerOn();
        OuterPin.scan_in_en.powerOn();

    }

    @Override
    public synchronized boolean isPowerHeld() {
        return false;
    }

    @Override
    public synchronized void disable() {
        // Turns the pins off in the reverse order that enable turned them on.
        OuterPin.scan_in_en.powerOff();
        OuterPin.scan_trig.powerOff();
    }

    @Override
    public synchronized void trigger() {
        OuterPin.scan_trig.powerOn();
    }

    @Override
    public synchronized void releaseTrigger() {
        OuterPin.scan_trig.powerOff();
    }

    @Override
    public synchronized Set<ReaderContext.DeviceType> obtainFunctions() {
        // Null means no function locking is done for this device.
        return null;
    }

    @Override
    public synchronized boolean isObtainedHere() {
        return false;
    }

    @Override
    public synchronized void relinquishFunction() {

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
