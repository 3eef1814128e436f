package com.ralvivan.iot.customapi.kelu;

import com.ralvivan.ProductSdk;
import com.ralvivan.SenterCheck;
import com.ralvivan.SenterLog;

import java.util.Set;

/**
 * Singleton front for the serial-port module; every call goes through ProductSdk each time.
 */
public final class Kelu {
    private final static String TAG="Kelu";
    private Kelu() {

    }

    /**
     * Precondition: not powered yet. The module is powered only after init reports no failures.
     * The result is the power state read back afterwards.
     */
    public boolean powerOn() {
        SenterCheck.check(!isPowered(), "device already inited");
        final Set<String> failedOrShell = ProductSdk.getInstance().getSerialPort().getModule().init();

        if (failedOrShell.size()==0) {
            ProductSdk.getInstance().getSerialPort().getModule().powerOn();
        } else {
            if (SenterLog.isEnabled()) {
                SenterLog.log(TAG,"uhfH init failed: " + failedOrShell);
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

    private static final Kelu singlton = new Kelu();

    public final static Kelu getInstance() {
        return singlton;
    }
}
