package com.ralvivan;

import com.ralvivan.ReaderContext.DeviceType;
import com.ralvivan.ReaderContext.ModuleFactory.FingerPrintApi;
import com.ralvivan.Options.OptionSetBuilder;
import com.ralvivan.support.util.SerialPort;

import java.io.IOException;
import java.util.Set;

/**
 * Fingerprint handle powered through USB channel2 via UsbControlSm6225. The model in the shared
 * fingerPrintModel set decides the power steps.
 */
final class FingerPrintHandleSm6225 extends FingerPrintApi {
    OptionSetBuilder<Model> modelOption = FunctionTypes.fingerPrintModel;
    private UsbControlSm6225 channel = null;
    private Model poweredModel;
    FingerPrintSettings configuration = new FingerPrintSettings() {

        @Override
        public FingerPrintSettings.FingerPrintPortSource getPortSource() {
            return modelConfig;
        }

    };

    FingerPrintSettings.FingerPrintPortSource modelConfig = new FingerPrintSettings.FingerPrintPortSource() {

        @Override
        public Model get() {
            return modelOption.get();
        }

        @Override
        public void set(Model model) throws IOException {
            modelOption.set(model);
        }

        @Override
        public boolean isSupported() {
            return modelOption.isSupported();
        }

        @Override
        public Set<Model> getSupported() {
            return modelOption.getOptions();
        }
    };

    @Override
    public synchronized void powerOn() {
        // channel and the model are kept so that powerOff can undo this call. powerOff does
        // nothing before the first powerOn.
        UsbControlSm6225 acquired = UsbControlSm6225.acquire(UsbControlSm6225.Channel.channel2);
        // While channel2 has a holder, a second powerOn throws and keeps the first holder.
        Preconditions.checkState(acquired != null, "FingerPrint want to powerOn but usb channel2 is held");
        this.channel = acquired;
        // A model must be set first, since switching on a null value throws NullPointerException.
        // Other models skip the power steps.
        switch (poweredModel = modelOption.get()) {
            // Model E needs ldo_fb_en on and the port in OTG, while model F only needs host power.
            case ModelE_Zhiang_USB_A360:
                CountedPinSm6225.ldo_fb_en.powerOn();
                channel.enableOtg();
                break;


            case ModelF_XinQiHang_USB:
                channel.enableHostPower();
                break;
        }
    }

    @Override
    public synchronized void powerOff() {

        if (channel != null) {
            // The model powered on is torn down, even when the setting changed since.
            switch (poweredModel) {
                case ModelE_Zhiang_USB_A360:
                    CountedPinSm6225.ldo_fb_en.powerOff();
                    channel.enableDevice();
                    break;
                case ModelF_XinQiHang_USB:
                    channel.disablePower();
                    break;
            }
        }
    }

    @Override
    public synchronized Set<DeviceType> obtain() {
        // Obtaining twice fails this precondition, and so does relinquishing when not held,
        // although FunctionLockSm6225 itself tolerates both.
        Preconditions.checkState(!isObtainedHere(), "FingerPrint want to obtain but had obtained here");
        return FunctionLockSm6225.FingerPrint.obtain();
    }

    @Override
    public synchronized void relinquish() {
        Preconditions.checkState(isObtainedHere(), "FingerPrint want to relinquish but not obtained here");
        FunctionLockSm6225.FingerPrint.release();
    }

    @Override
    public synchronized boolean isObtainedHere() {
        return FunctionLockSm6225.FingerPrint.isObtainedHere();
    }


    @Override
    public SerialPort.PortConfig getSerialPort() {
        // No serial port config is provided.
        return null;
    }

    @Override
    public FingerPrintSettings getSettings() {
        return configuration;
    }

}
