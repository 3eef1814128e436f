/*
 * Drives the low-frequency reader. setModel both records the model and powers it: it raises
 * lf_3v3_en for the B, B2 and C models and does nothing for ModelA, then waits 100 ms. powerOff
 * undoes that step for the recorded model. Ownership goes through FunctionLockSm6225.Lf.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.ReaderContext.DeviceType;
import com.ralvivan.ReaderContext.ModuleFactory.LfApi;

import java.util.Set;

final class LfHandleSm6225 extends LfApi {

    private static final String logTag = "HandleOfLf_S917v18";
    /**
     * Null until the first setModel, and powerOff returns early while it is null.
     */
    private Model model;
    LfSettings configuration = new LfSettings() {

        @Override
        public LfSettings.LfModeSource getModeSource() {
            // Both sources are null, so getSettings offers no way to read or change the mode or
            // port; the model changes only through setModel.
            return null;
        }

        @Override
        public LfSettings.LfPortSource getPortSource() {
            return null;
        }

    };

    @Override
    public String getSerialPortPath() {
        return UartPort.ttyXRM0_Lf.getPath();
    }

    @Override
    public synchronized void setModel(Model model) {
        this.model = model;
        switch (this.model) {
            case ModelA_134k6900:
                break;
            case ModelB_134k6830:
            case ModelB2_134k6830:
            case ModelC_125k6930:
                // Each setModel call with these models powers lf_3v3_en again. For example,
                // setModel(ModelB_134k6830) then setModel(ModelC_125k6930) calls powerOn twice,
                // and a later powerOff calls powerOff once.
                CountedPinSm6225.lf_3v3_en.powerOn();
                break;
            // Any other Model is rejected, but the field already holds it, so a later powerOff
            // throws the same exception.
            default:
                throw new UnsupportedOperationException("The current SDK version is too old,please contact company for " +
                        "updating the SDK");
        }
        // Sleeps 100 ms even for ModelA, where nothing was switched; a throw from the default
        // branch skips the sleep.
        SystemClock.sleep(100);
    }

    @Override
    public synchronized void powerOff() {
        // Returns before the switch, because switching on a null enum throws NullPointerException.
        if (model == null) {
            return;
        }
        switch (this.model) {
            case ModelA_134k6900:
                break;
            case ModelB_134k6830:
            case ModelB2_134k6830:
            case ModelC_125k6930:
                CountedPinSm6225.lf_3v3_en.powerOff();
                break;
            default:
                throw new UnsupportedOperationException("The current SDK version is too old,please contact company for " +
                        "updating the SDK");
        }
    }

    @Override
    public synchronized Set<DeviceType> obtain() {

        // Held state is enforced by preconditions before delegating to FunctionLockSm6225.Lf, so
        // obtaining twice or relinquishing when not held fails.
        Preconditions.checkState(!isObtainedHere(), "lf want to obtain but had obtained here");
        Set<DeviceType> deviceTypes = FunctionLockSm6225.Lf.obtain();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(logTag, "lfHandle:obtainOrCollision:", deviceTypes);
        }

        return deviceTypes;
    }

    @Override
    public synchronized void relinquish() {
        Preconditions.checkState(isObtainedHere(), "lf want to relinquish but not obtained here");
        FunctionLockSm6225.Lf.release();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(logTag, "lfHandle:relinquish:isObtainedHere==true,relinquish");
        }
    }

    @Override
    public synchronized boolean isObtainedHere() {
        // Logged on every call, including the calls that obtain and relinquish make inside their
        // preconditions.
        boolean isObtainedHere = FunctionLockSm6225.Lf.isObtainedHere();

        if (DebugLog.isEnabled()) {
            DebugLog.debug(logTag, "lfHandle:isObtainedHere==", isObtainedHere);
        }
        return isObtainedHere;
    }

    @Override
    public LfSettings getSettings() {
        return configuration;
    }

}
