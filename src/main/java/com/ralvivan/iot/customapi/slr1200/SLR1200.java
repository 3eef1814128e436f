package com.ralvivan.iot.customapi.slr1200;

import com.ralvivan.ProductSdk;
import com.ralvivan.SenterCheck;
import com.ralvivan.SenterLog;

import java.util.Set;

/**
 * Singleton front for the serial-port module; every call goes through ProductSdk each time.
 */
public class SLR1200 {
    private final static String TAG = "SLR1200";

    private SLR1200() {

    }

    /**
     * Precondition: not powered yet. The result is the power state read back after powerOn.
     */
    public boolean powerOn() {
        SenterCheck.check(!isPowered(), "device already inited");

        final Set<String> failedOrShell = ProductSdk.getInstance().getSerialPort().getModule().init();

        // On S917V18_GMS the module is powered on even when init reports failures.
        if (ProductSdk.getInstance().getProduct() == ProductSdk.ProductModel.S917V18_GMS || failedOrShell.size() == 0) {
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

    private static final SLR1200 singlton = new SLR1200();

    public final static SLR1200 getInstance() {
        return singlton;
    }
}
