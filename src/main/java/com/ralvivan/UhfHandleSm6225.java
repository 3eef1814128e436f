/*
 * Controls the UHF module. Its serial port is fixed to ttyXRM1, its power goes through USB channel
 * 2 via UsbControlSm6225, and exclusive use is tracked by FunctionLockSm6225.Uhf. obtain and
 * relinquish must alternate, since each checks isObtainedHere first; the power calls are not tied
 * to obtain in this class. Settings expose the UHF mode and model options from FunctionTypes
 * through two adapters.
 */
package com.ralvivan;

import com.ralvivan.Options.OptionSetBuilder;

import java.io.IOException;
import java.util.Set;

final class UhfHandleSm6225 extends ReaderContext.ModuleFactory.UhfApi {
    private static final String TAG = "HandleOfUhf_S917v18";
    private boolean obtained;
    /**
     * Set by powerOn to the control acquired for channel 2 and used by powerOff. It still points
     * at that control after powerDown has released it.
     */
    UsbControlSm6225 usbControl;

    UhfHandleSm6225() {
    }

    @Override
    public String getSerialPortPath() {
        return UartPort.ttyXRM1_Uhf.getPath();
    }

    @Override
    public synchronized void powerOn() {
        // acquire returns null while channel 2 already has a holder. powerOn therefore succeeds
        // once, until powerDown removes that holder; a second one throws and keeps the first.
        UsbControlSm6225 acquired = UsbControlSm6225.acquire(UsbControlSm6225.Channel.channel2);
        Preconditions.checkState(acquired != null, "uhfHandle want to powerOn but usb channel2 is held");
        this.usbControl = acquired;
        this.usbControl.enablePower();
    }

    @Override
    public synchronized void powerOff() {
        // powerDown removes channel 2's holder in UsbControlSm6225, which lets the next powerOn
        // acquire it again. A second powerOff on the same control fails the held-state checks
        // there.
        this.usbControl.powerDown();
    }

    @Override
    public synchronized Set<ReaderContext.DeviceType> obtain() {
        // The check runs before FunctionLockSm6225 is touched, so a second obtain from here fails
        // without asking the lock again.
        Preconditions.checkState(!isObtainedHere(), "uhfHandle want to obtain but had obtained here");
        // The set of functions colliding with UHF is returned to the caller unchanged.
        Set<ReaderContext.DeviceType> collisionFunctions = FunctionLockSm6225.Uhf.obtain();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "uhfHandle:obtainOrCollision:", collisionFunctions);
        }
        return collisionFunctions;
    }

    @Override
    public synchronized void relinquish() {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "uhfHandle:relinquish");
        }
        Preconditions.checkState(isObtainedHere(), "uhfHandle want to relinquish but not obtained here");
        // Runs only after the check above, so relinquishing without an obtain here fails before
        // the lock is released.
        FunctionLockSm6225.Uhf.release();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "uhfHandle:relinquish:isObtainedHere==true,relinquish");
        }
    }

    @Override
    public synchronized boolean isObtainedHere() {
        boolean isObtainedHere = FunctionLockSm6225.Uhf.isObtainedHere();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "uhfHandle:isObtainedHere==", isObtainedHere);
        }
        return isObtainedHere;
    }

    /**
     * getSettings returns this single adapter every time. Both sources read through to
     * FunctionTypes on each call, so no option value is cached here.
     */
    private final UhfSettings adapter = new UhfSettings() {
        @Override
        public UhfSettings.UhfModeSource getModeSource() {
            return UhfHandleSm6225.this.modeAdapter;
        }

        @Override
        public UhfSettings.UhfPortSource getPortSource() {
            return UhfHandleSm6225.this.modelAdapter;
        }
    };
    OptionSetBuilder<Mode> modeOptions = FunctionTypes.uhfOption;
    private final UhfSettings.UhfModeSource modeAdapter = new UhfSettings.UhfModeSource() {
        @Override
        public Mode get() {
            return FunctionTypes.uhfOption.get();
        }

        @Override
        public void set(Mode mode) throws IOException {
            FunctionTypes.uhfOption.set(mode);
        }

        @Override
        public boolean isSupported() {
            return FunctionTypes.uhfOption.isSupported();
        }

        @Override
        public Set<Mode> getSupported() {
            return FunctionTypes.uhfOption.getOptions();
        }
    };
    /**
     * Serves the port source from FunctionTypes.uhfModel, while modeAdapter serves the mode source
     * from FunctionTypes.uhfOption.
     */
    private final UhfSettings.UhfPortSource modelAdapter = new UhfSettings.UhfPortSource() {
        @Override
        public Model get() {
            return FunctionTypes.uhfModel.get();
        }

        @Override
        public void set(Model modelSelected) throws IOException {
            FunctionTypes.uhfModel.set(modelSelected);
        }

        @Override
        public boolean isSupported() {
            return FunctionTypes.uhfModel.isSupported();
        }

        @Override
        public Set<Model> getSupported() {
            return FunctionTypes.uhfModel.getOptions();
        }
    };

    @Override
    public UhfSettings getSettings() {
        return this.adapter;
    }
}
