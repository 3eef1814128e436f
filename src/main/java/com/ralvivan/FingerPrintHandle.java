/*
 * Powers the fingerprint module by raising ldo_fb_en and switching USB channel2 to OTG, and
 * powerOff undoes both. Claims go through FunctionLock.FingerPrint, with checks that reject a
 * second obtain and a relinquish without a prior obtain. The settings expose a port source that
 * forwards to the static ModuleOptions.fingerprintOptions builder. UhfHandle uses the same
 * ldo_fb_en pin and the same channel2.
 */
package com.ralvivan;

import com.ralvivan.Options.OptionSetBuilder;
import com.ralvivan.support.util.SerialPort;

import java.io.IOException;
import java.util.Set;

final class FingerPrintHandle extends ReaderContext.ModuleFactory.FingerPrintApi {

    @Override
    public synchronized void powerOn() {
            SystemPin.ldo_fb_en.powerOn();
            this.channel = UsbControlHandle.acquire(UsbControlHandle.UsbChannelId.channel2);
            // The assert runs only when assertions are enabled; otherwise a null channel fails at
            // enableOtg with a NullPointerException.
            assert (channel != null);
            this.channel.enableOtg();
    }

    @Override
    public synchronized void powerOff() {
            SystemPin.ldo_fb_en.powerOff();
            {
                // The null check lets powerOff run before any powerOn. channel keeps its value
                // after it is released.
                if (channel != null)
                    channel.releaseToDevice();
            }
    }

    @Override
    public synchronized Set<ReaderContext.DeviceType> obtain() {
        // Obtaining twice fails this check. relinquish likewise requires a prior obtain.
        Preconditions.checkState(!isObtainedHere(), "FingerPrint want to obtain but had obtained here");
        return FunctionLock.FingerPrint.obtain();
    }

    @Override
    public synchronized void relinquish() {
        Preconditions.checkState(isObtainedHere(), "FingerPrint want to relinquish but not obtained here");
        FunctionLock.FingerPrint.relinquish();
    }

    @Override
    public synchronized boolean isObtainedHere() {
        return FunctionLock.FingerPrint.isObtainedHere();
    }

    @Override
    public SerialPort.PortConfig getSerialPort() {
        // Returns null, so this handle gives callers no serial port configuration.
        return null;
    }

    @Override
    public FingerPrintSettings getSettings() {
        return configuration;
    }

    FingerPrintSettings configuration = new FingerPrintSettings()
    {
        @Override
        public FingerPrintSettings.FingerPrintPortSource getPortSource() {
            return modelConfig;
        }
    };

    FingerPrintSettings.FingerPrintPortSource modelConfig = new FingerPrintSettings.FingerPrintPortSource() {
        @Override
        public Model get() {
            return options.get();
        }

        @Override
        public void set(Model model) throws IOException {
            options.set(model);
        }

        @Override
        public boolean isSupported() {
            return options.isSupported();
        }

        @Override
        public Set<Model> getSupported() {
            return options.getOptions();
        }
    };

    OptionSetBuilder<Model> options = ModuleOptions.fingerprintOptions;
    private UsbControlHandle channel = null;

}
