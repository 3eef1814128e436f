/*
 * Powers the UHF reader, which shares the ttyHS1 port with LfHandle, and tracks its claim through
 * FunctionLock.Uhf. powerOn lowers uart_sel_en, raises ldo_fb_en and takes USB channel2 with VBUS
 * and DCDC enabled. powerOff lowers ldo_fb_en and releases the channel with its power off. The
 * mode and model sources forward each call straight to the static ModuleOptions builders, so their
 * state is shared with every other user of those builders.
 */
package com.ralvivan;

import com.ralvivan.Options.OptionSetBuilder;

import java.io.IOException;
import java.util.Set;

final class UhfHandle extends ReaderContext.ModuleFactory.UhfApi {

    @Override
    public String getSerialPortPath() {
        return SerialPortPath.ttyHS1_InnerUhf_LF.getPath();
    }

    @Override
    public synchronized void powerOn() {
            SystemPin.uart_sel_en.powerOff();
            // FingerPrintHandle also raises ldo_fb_en and takes channel2, and its powerOff lowers
            // this same pin.
            SystemPin.ldo_fb_en.powerOn();

            this.channel = UsbControlHandle.acquire(UsbControlHandle.UsbChannelId.channel2);
            // The assert is skipped when assertions are disabled; a null channel then throws at
            // enableVbusAndDcdc.
            assert (channel != null);
            this.channel.enableVbusAndDcdc();
    }

    @Override
    public synchronized void powerOff() {
            SystemPin.ldo_fb_en.powerOff();
            // channel is set only in powerOn. Calling powerOff before any powerOn throws
            // NullPointerException.
            this.channel.releaseAndPowerOff();
    }

    @Override
    public UhfSettings getSettings() {
        return configuration;
    }

    private final UhfSettings.UhfPortSource modelConfig = new UhfSettings.UhfPortSource() {
        @Override
        public Model get() {
            return ModuleOptions.uhfModelOptions.get();
        }

        @Override
        public void set(Model model) throws IOException {
            ModuleOptions.uhfModelOptions.set(model);
        }

        @Override
        public boolean isSupported() {
            return ModuleOptions.uhfModelOptions.isSupported();
        }

        @Override
        public Set<Model> getSupported() {
            return ModuleOptions.uhfModelOptions.getOptions();
        }
    };

    private final UhfSettings.UhfModeSource modeConfig = new UhfSettings.UhfModeSource() {
        @Override
        public Mode get() {
            return ModuleOptions.uhfModeOptions.get();
        }

        @Override
        public void set(Mode mode) throws IOException {
            ModuleOptions.uhfModeOptions.set(mode);
        }

        @Override
        public boolean isSupported() {
            return ModuleOptions.uhfModeOptions.isSupported();
        }

        @Override
        public Set<Mode> getSupported() {
            return ModuleOptions.uhfModeOptions.getOptions();
        }
    };

    private final UhfSettings configuration = new UhfSettings() {

        @Override
        public UhfSettings.UhfModeSource getModeSource() {
            return modeConfig;
        }

        @Override
        public UhfSettings.UhfPortSource getPortSource() {
            return modelConfig;
        }
    };

    OptionSetBuilder<Mode> modeOptions = ModuleOptions.uhfModeOptions;
    private boolean powerEnabled;


    @Override
    public synchronized Set<ReaderContext.DeviceType> obtain() {
        // A second obtain without a relinquish fails here, before FunctionLock.Uhf is asked.
        Preconditions.checkState(!isObtainedHere(), "uhfHandle want to obtain but had obtained here");
        Set<ReaderContext.DeviceType> result = FunctionLock.Uhf.obtain();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(logTag, "uhfHandle:obtainOrCollision:", result);
        }
        return result;
    }

    @Override
    public synchronized void relinquish() {
        // The log line comes before the check, so it appears even when the check then fails.
        if (DebugLog.isEnabled()) {
            DebugLog.debug(logTag, "uhfHandle:relinquish");
        }
        Preconditions.checkState(isObtainedHere(), "uhfHandle want to relinquish but not obtained here");
        FunctionLock.Uhf.relinquish();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(logTag, "uhfHandle:relinquish:isObtainedHere==true,relinquish");
        }
    }

    @Override
    public synchronized boolean isObtainedHere() {
        boolean isObtainedHere = FunctionLock.Uhf.isObtainedHere();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(logTag, "uhfHandle:isObtainedHere==", isObtainedHere);
        }
        return isObtainedHere;
    }

    UsbControlHandle channel;
    private static final String logTag = "HandleOfUhf_S917v16";
}
