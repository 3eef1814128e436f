package com.ralvivan;

import com.ralvivan.OptionStore.OptionSetBuilder;
import com.ralvivan.support.util.SerialPort;

import java.io.IOException;
import java.util.Set;

final class FingerPrintHandle extends ProductSdk.ModuleFactory.FingerPrintApi {

    @Override
    public synchronized void enable() {
            // The LDO is powered before USB channel2 is acquired and switched to OTG.
            SystemPin.ldo_fb_en.powerOn();
            this.channel = UsbControlHandle.acquire(UsbControlHandle.UsbChannelId.channel2);
            // Java assertions are off unless enabled. A null channel would reach enableOtg and
            // throw NullPointerException.
            assert (channel != null);
            this.channel.enableOtg();
    }

    @Override
    public synchronized void disable() {
            // Power goes off first, then the channel is released. The field keeps its reference
            // after release.
            SystemPin.ldo_fb_en.powerOff();
            {
                if (channel != null)
                    channel.releaseToDevice();
            }
    }

    @Override
    public synchronized Set<ProductSdk.DeviceType> obtainFunctions() {
        // Obtaining twice fails this check. relinquishFunctions likewise requires a prior obtain.
        Preconditions.check(!isObtainedHere(), "FingerPrint want to obtain but had obtained here");
        return FunctionLock.FingerPrint.obtain();
    }

    @Override
    public synchronized void relinquishFunctions() {
        Preconditions.check(isObtainedHere(), "FingerPrint want to relinquish but not obtained here");
        FunctionLock.FingerPrint.relinquish();
    }

    @Override
    public synchronized boolean isObtainedHere() {
        return FunctionLock.FingerPrint.isObtainedHere();
    }

    @Override
    public SerialPort.PortConfig getSerialPort() {
        // No serial port configuration exists for this module, so null is returned.
        return null;
    }

    @Override
    public Configuration getConfiguration() {
        return configuration;
    }

    Configuration configuration = new Configuration()
    {
        @Override
        public Configuration.ModelConfig getModelConfig() {
            return modelConfig;
        }
    };

    Configuration.ModelConfig modelConfig = new Configuration.ModelConfig() {
        @Override
        public Model getModel() {
            return options.get();
        }

        @Override
        public void setModel(Model x) throws IOException {
            options.set(x);
        }

        @Override
        public boolean isRevisable() {
            return options.isRevisable();
        }

        @Override
        public Set<Model> getSupportedModels() {
            return options.getOptions();
        }
    };

    /**
     * Shared static set. setModel here changes fingerprintOptions for every reader.
     */
    OptionSetBuilder<Model> options = ModuleOptions.fingerprintOptions;
    private UsbControlHandle channel = null;

}
