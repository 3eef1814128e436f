package com.ralvivan;

import com.ralvivan.DeviceApi.Device;
import com.ralvivan.DeviceApi.DeviceType;
import com.ralvivan.Options.OptionSetBuilder;

import java.io.IOException;
import java.util.Set;

/**
 * Barcode scanner handle. Power comes from the scan pins, the model from the shared barcodeModel
 * set, and ownership from FunctionLock2.Barcode.
 */
final class BarcodeHandle2 extends Device {
    private static final String logTag = "HandleOfBarcodeScanner";
    OptionSetBuilder<BarcodeModel> config = FunctionTypes.barcodeModel;

    private boolean enabled = false;

    Device.Settings handleAccess = new Device.Settings() {

        @Override
        public HandleAccess getHandleAccess() {
            // No handle access is offered, so callers get null.
            return null;
        }

        @Override
        public ModelAccess getModelAccess() {
            return configAccess;
        }

    };

    Settings.ModelAccess configAccess = new Settings.ModelAccess() {
        @Override
        public BarcodeModel getModel() {
            return config.getValue();
        }

        @Override
        public void setModel(BarcodeModel model) throws IOException {
            config.setValue(model);
        }

        @Override
        public boolean isModelSet() {
            return config.hasValue();
        }

        @Override
        public void reset() {
            config.reset();
        }

        @Override
        public Set<BarcodeModel> getSupportedModels() {
            return config.getOptions();
        }
    };

    @Override
    public String getPortPath() {
        // Uses UartPort, not SerialPortPath2.
        return UartPort.ttyXRM3_Barcode.getPath();
    }

    @Override
    public synchronized void enable() {

        CountedPin2.scan_trig.powerOn();
        CountedPin2.scan_in_en.powerOn();
        // enabled tracks only calls to enable and disable, not the actual pin state.
        this.enabled = true;
    }

    @Override
    public synchronized boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public synchronized void disable() {
        CountedPin2.scan_in_en.powerOff();
        CountedPin2.scan_trig.powerOff();
        this.enabled = false;
    }

    @Override
    public synchronized void trigOn() {

        CountedPin2.scan_trig.powerOn();

    }

    @Override
    public synchronized void trigOff() {

        CountedPin2.scan_trig.powerOff();
    }

    @Override
    public synchronized Set<DeviceType> getObtainedFunctions() {
        // Returns an empty set when taken or already held, otherwise the colliding device types.
        return FunctionLock2.Barcode.obtain();
    }

    @Override
    public synchronized boolean isFunctionObtained() {
        return FunctionLock2.Barcode.isObtainedHere();
    }

    @Override
    public synchronized void relinquishFunction() {
        FunctionLock2.Barcode.release();
    }

    @Override
    public int getBaudRate() {
        // The scanner port runs at a fixed 9600 baud.
        return 9600;
    }

    @Override
    public Settings getSettings() {
        return handleAccess;
    }

}
