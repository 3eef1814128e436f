/*
 * Drives the barcode scanner through two pins, scan_trig and scan_in_en, and reports the ttyHS3
 * barcode port at a fixed 9600 baud. powerOn and powerOff switch both pins and set a powered flag
 * under the object's monitor, while triggerOn and triggerOff toggle only scan_trig. Claims go
 * through FunctionLock.Barcode. The settings expose only a port holder, which forwards to the
 * static ModuleOptions.barcodeModelOptions builder, so a model change is seen by every holder of
 * that builder.
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.Options.OptionSetBuilder;

import java.io.IOException;
import java.util.Set;

final class BarcodeHandle extends ReaderContext.Device {

    @Override
    public String getSerialPortPath() {
        return SerialPortPath.ttyHS3_Barcode.getPath();
    }

    @Override
    public synchronized void powerOn() {
            // Raises scan_trig before scan_in_en. powerOff lowers them in the reverse order.
            SystemPin.scan_trig.powerOn();
            SystemPin.scan_in_en.powerOn();
            // The flag follows powerOn and powerOff calls only. triggerOn and triggerOff never
            // change it.
            powered = true;
    }

    @Override
    public synchronized boolean isPowerOn() {
        return powered;
    }

    @Override
    public synchronized void powerOff() {
            SystemPin.scan_in_en.powerOff();
            SystemPin.scan_trig.powerOff();
            powered = false;
    }

    @Override
    public synchronized void triggerOn() {
        // Uses the same scan_trig pin that powerOn raised. After triggerOff that pin is low
        // while isPowerOn still returns true.
        SystemPin.scan_trig.powerOn();
    }

    @Override
    public synchronized void triggerOff() {
        SystemPin.scan_trig.powerOff();
    }

    @Override
    public synchronized Set<ReaderContext.DeviceType> obtain() {
        return FunctionLock.Barcode.obtain();
    }

    @Override
    public synchronized boolean isObtainedHere() {
        return FunctionLock.Barcode.isObtainedHere();
    }

    @Override
    public synchronized void relinquish() {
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


    /**
     * getValueHolder returns null, so callers of these settings can use only the port holder.
     */
    Settings configuration = new Settings() {
        @Override
        public Settings.PortHolder getPortHolder() {
            Log.d("HandleOfBarcodeScanner", "barcodeModuleModelConfiguration: S917v16!!!!!!!!!");
            return modelConfig;
        }

        @Override
        public Settings.ValueHolder getValueHolder() {
            return null;
        }
    };

    /**
     * set passes on any IOException from the builder unchanged; every other call simply returns
     * the builder's answer.
     */
    Settings.PortHolder modelConfig = new Settings.PortHolder() {
        @Override
        public Model get() {
            return modelOptions.get();
        }

        @Override
        public void set(Model model) throws IOException {
            modelOptions.set(model);
        }

        @Override
        public boolean isSupported() {
            Log.d("HandleOfBarcodeScanner", "barcodeModuleModelRevisable: S917v16!!!!!!!!!!!!!!!!");
            return modelOptions.isSupported();
        }

        @Override
        public void reset() {
            modelOptions.reset();
        }

        @Override
        public Set<Model> getSupported() {
            return modelOptions.getOptions();
        }

    };

    private boolean powered = false;
    private static final String logTag = "HandleOfBarcodeScanner";
    OptionSetBuilder<Model> modelOptions = ModuleOptions.barcodeModelOptions;
}
