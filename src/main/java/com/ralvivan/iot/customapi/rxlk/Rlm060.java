/*
 * Claims the UHF module through ReaderContext, switches it on, and later switches it off and gives
 * it back. Calls must go powerOn() then powerOff(). A non-empty collision set from obtain() leaves
 * the module unpowered and makes powerOn() return false.
 */
package com.ralvivan.iot.customapi.rxlk;

import com.ralvivan.ReaderContext;
import com.ralvivan.Preconditions;
import com.ralvivan.DebugLog;

import java.util.Set;

/**
 * Singleton front for the UHF module; every call goes through ReaderContext each time.
 */
public final class Rlm060 {
    private final static String TAG = "Rlm060";

    private Rlm060() {

    }

    public boolean powerOn() {
        // Throws through Preconditions when the module is already held here, so a second powerOn
        // without a powerOff in between fails.
        Preconditions.checkState(!isPowered(), "device already inited");

        final Set<ReaderContext.DeviceType> collisions = ReaderContext.getInstance().getModuleFactory().getUhf().obtain();

        if (collisions.size() == 0) {
            ReaderContext.getInstance().getModuleFactory().getUhf().powerOn();
        } else {
            if (DebugLog.isEnabled()) {
                DebugLog.info(TAG, "uhfH init failed: " + collisions);
            }
            return false;
        }
        // The return value comes from isObtainedHere(), not from whether powerOn ran.
        return ReaderContext.getInstance().getModuleFactory().getUhf().isObtainedHere();
    }

    public void powerOff() {
        // Does nothing unless this process holds the module. Otherwise it powers the module off
        // first and relinquishes it second.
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

    private static final Rlm060 singleton = new Rlm060();

    public final static Rlm060 getInstance() {
        return singleton;
    }
}
