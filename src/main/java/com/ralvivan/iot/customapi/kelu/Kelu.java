/*
 * Takes the UHF module from ReaderContext for this process, powers it, and later hands it back.
 * powerOn() must come before powerOff(). obtain() reports which other device types block the
 * module, and the module is powered only when that set is empty.
 */
package com.ralvivan.iot.customapi.kelu;

import com.ralvivan.ReaderContext;
import com.ralvivan.Preconditions;
import com.ralvivan.DebugLog;

import java.util.Set;

/**
 * Singleton front for the UHF module; every call goes through ReaderContext each time.
 */
public final class Kelu {
    private final static String TAG="Kelu";
    private Kelu() {

    }

    public boolean powerOn() {
        Preconditions.checkState(!isPowered(), "device already inited");
        final Set<ReaderContext.DeviceType> collisions = ReaderContext.getInstance().getModuleFactory().getUhf().obtain();

        if (collisions.size()==0) {
            ReaderContext.getInstance().getModuleFactory().getUhf().powerOn();
        } else {
            if (DebugLog.isEnabled()) {
                DebugLog.info(TAG,"uhfH init failed: " + collisions);
            }
            return false;
        }
        // Success is judged by isObtainedHere(), the same test isPowered() uses, rather than by
        // the powerOn call itself.
        return ReaderContext.getInstance().getModuleFactory().getUhf().isObtainedHere();
    }

    public void powerOff() {
        if (ReaderContext.getInstance().getModuleFactory().getUhf().isObtainedHere()) {
            // Power is cut while the module is still held, and only then is it relinquished. When
            // the module is not held here, the whole call does nothing.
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

    private static final Kelu singleton = new Kelu();

    public final static Kelu getInstance() {
        return singleton;
    }
}
