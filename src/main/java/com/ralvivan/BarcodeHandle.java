package com.ralvivan;

import android.util.Log;

import com.ralvivan.OptionStore.OptionSetBuilder;

import java.io.IOException;
import java.util.Set;

/**
 * Barcode scanner on ttyHS3 at 9600 baud. It is powered through scan_trig and scan_in_en.
 */
final class BarcodeHandle extends ProductSdk.Device {

    @Override
    public String getDevicePath() {
        return SerialPortPath.ttyHS3_Barcode.getPath();
    }

    @Override
    public synchronized void enable() {
            // Raises scan_trig before scan_in_en. disable lowers them in the reverse order.
            SystemPin.scan_trig.powerOn();
            SystemPin.scan_in_en.powerOn();
            // The flag follows enable and disable calls only. trigger and releaseTrigger never
            // change it.
            triggerEnabled = true;
    }

    @Override
    public synchronized boolean isEnabled() {
        return triggerEnabled;
    }

    @Override
    public synchronized void disable() {
            SystemPin.scan_in_en.powerOff();
            SystemPin.scan_trig.powerOff();
            triggerEnabled = false;
    }

    @Override
    public synchronized void trigger() {
        // Uses the same scan_trig pin that enable raised. After releaseTrigger that pin is low
        // while isEnabled still returns true.
        SystemPin.scan_trig.powerOn();
    }

    @Override
    public synchronized void releaseTrigger() {
        SystemPin.scan_trig.powerOff();
    }

    @Override
    public synchronized Set<ProductSdk.DeviceType> obtainFunctions() {
        // Unlike the other handles, there is no precondition here. A repeat call returns an empty
        // set from FunctionLock.
        return FunctionLock.Barcode.obtain();
    }

    @Override
    public synchronized boolean isObtainedHere() {
        return FunctionLock.Barcode.isObtainedHere();
    }

    @Override
    public synchronized void relinquishFunction() {
        FunctionLock.Barcode.relinquish();
    }

    @Override
    public int getBaudRate() {
        return 9600;
    }

    @Override
    public Settings getSettings() {
        Log.d("HandleOfBarcodeScanner", "barcodeConfiguration: S917v16!!!!!!!!!!!!!");
        return configuration;
    }


    Settings configuration = new Settings() {
        @Override
        public Settings.ModelConfig getModelConfig() {
            Log.d("HandleOfBarcodeScanner", "barcodeModuleModelConfiguration: S917v16!!!!!!!!!");
            return modelConfig;
        }

        @Override
        public Settings.ModeConfig getModeConfig() {
            // No mode configuration exists for this scanner, so callers receive null.
            return null;
        }
    };

    Settings.ModelConfig modelConfig = new Settings.ModelConfig() {
        @Override
        public Model getModel() {
            return modelOptions.get();
        }

        @Override
        public void setModel(Model x) throws IOException {
            modelOptions.set(x);
        }

        @Override
        public boolean isRevisable() {
            Log.d("HandleOfBarcodeScanner", "barcodeModuleModelRevisable: S917v16!!!!!!!!!!!!!!!!");
            return modelOptions.isRevisable();
        }

        @Override
        public void reset() {
            modelOptions.reset();
        }

        @Override
        public Set<Model> getSupportedModels() {
            return modelOptions.getOptions();
        }

    };

    private boolean triggerEnabled = false;
    private static final String logTag = "HandleOfBarcodeScanner";
    /**
     * Refers to the shared static set, so setModel changes the model for every user of
     * barcodeModelOptions.
     */
    OptionSetBuilder<Model> modelOptions = ModuleOptions.barcodeModelOptions;
}
