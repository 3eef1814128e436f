/*
 * Powers the fingerprint module by enabling its LDO pin and switching USB into OTG mode, and
 * powerOff undoes both. The powered flag changes only in these two calls, so isObtainedHere
 * reports true from powerOn until the next powerOff.
 */
package com.ralvivan;

import com.ralvivan.support.util.SerialPort;

import java.util.Set;

final class LdoFbHandle extends ReaderContext.ModuleFactory.FingerPrintApi {
    /**
     * Read and written only inside the synchronized methods, so it follows the last completed
     * powerOn or powerOff.
     */
    private boolean powered = false;


    @Override
    public synchronized void powerOn() {
        OuterPin.ldo_fb_en.powerOn();
        UsbControl.enterOtgMode();
        powered = true;
    }

    @Override
    public synchronized void powerOff() {
        OuterPin.ldo_fb_en.powerOff();
       UsbControl.releaseFingerPrint();
        powered = false;
    }

    @Override
    public synchronized Set<ReaderContext.DeviceType> obtain() {
        return null;  // 置null，不设置 指纹与其他app的冲突处理
    }

    @Override
    public synchronized void relinquish() {

    }

    @Override
    public synchronized boolean isObtainedHere() {
        return powered;
    }

    @Override
    public SerialPort.PortConfig getSerialPort() {
        return null;
    }

    @Override
    public FingerPrintSettings getSettings() {
        return null;
    }
}
