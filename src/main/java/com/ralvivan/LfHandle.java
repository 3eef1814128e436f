/*
 * Configures the low-frequency reader module for each model and tracks its claim through
 * FunctionLock.Lf. For the B, B2 and C models, setModel stores the model and raises lf_3v3_en and
 * uart_sel_en, then pauses 100 ms. For those same models powerOff lowers the two pins, so it
 * always acts on whichever model setModel stored last. obtain, relinquish and isObtainedHere wrap
 * the lock calls with state checks and debug logging.
 */
package com.ralvivan;

import android.os.SystemClock;

import java.util.Set;

/**
 * Returns the same ttyHS1 path as UhfHandle. UhfHandle.powerOn lowers uart_sel_en, which setModel
 * raises here for the B and C models.
 */
final class LfHandle extends ReaderContext.ModuleFactory.LfApi {

    @Override
    public String getSerialPortPath() {
        return SerialPortPath.ttyHS1_InnerUhf_LF.getPath();
    }

    @Override
    public synchronized void setModel(Model model) {
        // The model is stored before the switch, so even a model that throws below is the one
        // powerOff later sees.
        this.model = model;
        switch (model) {
            // Model A needs no pin changes, but setModel still pauses for it.
            case ModelA_134k6900:
            {
                break;
            }
            // ModelB_134k6830 is handled here, although ModuleOptions.lfModelOptions lists only
            // the A, C and B2 models.
            case ModelB_134k6830:
            case ModelB2_134k6830:
            case ModelC_125k6930:
            {
                SystemPin.lf_3v3_en.powerOn();
                SystemPin.uart_sel_en.powerOn();
                break;
            }
            default:
                throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
        }
        // The 100 ms sleep runs after the pin changes and while this object's monitor is held, so
        // other synchronized calls on the handle wait for it.
        SystemClock.sleep(100);
    }

    @Override
    public synchronized void powerOff() {

        // Before any setModel call there is nothing to undo.
        if (model == null)
            return;
        switch (model) {
            case ModelA_134k6900: {
                break;
            }
            case ModelB_134k6830:
            case ModelB2_134k6830:
            case ModelC_125k6930: {
                SystemPin.lf_3v3_en.powerOff();
                SystemPin.uart_sel_en.powerOff();
                break;
            }
            default:
                throw new UnsupportedOperationException("The current SDK version is too old,please contact company for updating the SDK");
        }

    }

    @Override
    public synchronized Set<ReaderContext.DeviceType> obtain() {
        // Obtaining twice fails this check. relinquish requires a prior obtain.
        Preconditions.checkState(!isObtainedHere(), "lf want to obtain but had obtained here");
        Set<ReaderContext.DeviceType> result = FunctionLock.Lf.obtain();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(logTag, "lfHandle:obtainOrCollision:", result);
        }
        return result;
    }

    @Override
    public synchronized void relinquish() {
        Preconditions.checkState(isObtainedHere(), "lf want to relinquish but not obtained here");
        FunctionLock.Lf.relinquish();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(logTag, "lfHandle:relinquish:isObtainedHere==true,relinquish");
        }
    }

    @Override
    public synchronized boolean isObtainedHere() {
        boolean isObtainedHere = FunctionLock.Lf.isObtainedHere();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(logTag, "lfHandle:isObtainedHere==", isObtainedHere);
        }
        return isObtainedHere;
    }

    @Override
    public LfSettings getSettings() {
        return configuration;
    }

    LfSettings configuration = new LfSettings() {
        @Override
        public LfSettings.LfModeSource getModeSource() {
            // Both sources are null, so the LF settings offer no mode or port choice through this
            // handle.
            return null;
        }

        @Override
        public LfSettings.LfPortSource getPortSource() {
            return null;
        }
    };

    private static final String logTag = "HandleOfLf_S917v16";

    private Model model;
}
