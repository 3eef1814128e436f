/*
 * Claims the UHF module through ReaderContext, switches it on, and later switches it off and
 * releases it. powerOn() has to precede powerOff(). Unlike a plain collision check, one product
 * model gets power even when other devices block the module.
 */
package com.ralvivan.iot.customapi.slr1200;

import com.ralvivan.ReaderContext;
import com.ralvivan.Preconditions;
import com.ralvivan.DebugLog;

import java.util.Set;

/**
 * Singleton front for the UHF module; every call goes through ReaderContext each time.
 */
public class SLR1200 {
    private final static String TAG = "SLR1200";

    private SLR1200() {

    }

    public boolean powerOn() {
        Preconditions.checkState(!isPowered(), "device already inited");

        final Set<ReaderContext.DeviceType> collisions = ReaderContext.getInstance().getModuleFactory().getUhf().obtain();

        // On the S917V18_GMS product the module is powered even when obtain() reports collisions.
        // On every other product, a non-empty collision set makes powerOn return false without
        // powering anything.
        if (ReaderContext.getInstance().getProduct() == ReaderContext.ProductModel.S917V18_GMS || collisions.size() == 0) {
            ReaderContext.getInstance().getModuleFactory().getUhf().powerOn();
        } else {
            if (DebugLog.isEnabled()) {
                DebugLog.info(TAG, "uhfH init failed: " + collisions);
            }
            return false;
        }
        // The result is isObtainedHere(), not whether the powerOn call above ran.
        return ReaderContext.getInstance().getModuleFactory().getUhf().isObtainedHere();
    }

    public void powerOff() {
        // Only a holder of the module powers it off, then relinquishes it, in that order.
        if (ReaderContext.getInstance().getModuleFactory().getUhf().isObtainedHere()) {
            ReaderContext.getInstance().getModuleFactory().getUhf().powerOff();
            ReaderContext.getInstance().getModuleFactory().getUhf().relinquish();
        }
    }

    public boolean isPowered() {
        return ReaderContext.getInstance().getModuleFactory().getUhf().isObtainedHere();
    }


    public String serialportPath() {
        return ReaderContext.getInstance().getModuleFactory().getUhf().getSerialPortPath();
    }

    private static final SLR1200 singleton = new SLR1200();

    public final static SLR1200 getInstance() {
        return singleton;
    }
}
