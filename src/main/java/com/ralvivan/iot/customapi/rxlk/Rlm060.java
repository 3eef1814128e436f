package com.ralvivan.iot.customapi.rxlk;

import com.ralvivan.ProductSdk;
import com.ralvivan.SenterCheck;
import com.ralvivan.SenterLog;

import java.util.Set;

/**
 * Singleton front for the serial-port module; every call goes through ProductSdk each time.
 */
public final class Rlm060 {
    private final static String TAG = "Rlm060";

    private Rlm060() {

    }

    /**
     * Precondition: not powered yet. The module is powered only when init returns an empty set.
     * The result is the power state read back afterwards.
     */
    public boolean powerOn() {
        SenterCheck.check(!isPowered(), "device already inited");

        final Set<String> failedOrShell = ProductSdk.getInstance().getSerialPort().getModule().init();

        if (failedOrShell.size() == 0) {
            ProductSdk.getInstance().getSerialPort().getModule().powerOn();
        } else {
            if (SenterLog.isEnabled()) {
                SenterLog.log(TAG, "uhfH init failed: " + failedOrShell);
            }
            return false;
        }
        return ProductSdk.getInstance().getSerialPort().getModule().isPowered();
    }

    /**
     * Does nothing when unpowered; powers off before uninit, the reverse of powerOn.
     */
    public void powerOff() {
        if (ProductSdk.getInstance().getSerialPort().getModule().isPowered()) {
            ProductSdk.getInstance().getSerialPort().getModule().powerOff();
            ProductSdk.getInstance().getSerialPort().getModule().uninit();
        }
    }

    public boolean isPowered() {
        return ProductSdk.getInstance().getSerialPort().getModule().isPowered();
    }


    public String serialportPath() {
        return ProductSdk.getInstance().getSerialPort().getModule().getPath();
    }

    private static final Rlm060 singlton = new Rlm060();

    public final static Rlm060 getInstance() {
        return singlton;
    }
}
