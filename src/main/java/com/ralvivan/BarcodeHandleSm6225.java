/*
 * Exposes the barcode scanner as a Device. Power and trigger calls drive counted scan pins, and
 * the model setting is forwarded through a port holder to a shared option set. obtain,
 * isObtainedHere and relinquish delegate to the Barcode function lock. getSettings routes
 * getPortHolder to modelConfig, so reading or changing the model here acts on the shared set. The
 * power, trigger and lock methods are synchronized on the handle.
 */
package com.ralvivan;

import com.ralvivan.ReaderContext.Device;
import com.ralvivan.ReaderContext.DeviceType;
import com.ralvivan.Options.OptionSetBuilder;

import java.io.IOException;
import java.util.Set;

/**
 * Barcode scanner handle. Power comes from the scan pins, the model from the shared barcodeModel
 * set, and ownership from FunctionLockSm6225.Barcode.
 */
final class BarcodeHandleSm6225 extends Device {
    private static final String logTag = "HandleOfBarcodeScanner";
    /**
     * Holds a reference to the static barcodeModel set, not a copy, so a model change made through
     * this handle shows wherever that set is read.
     */
    OptionSetBuilder<Model> modelOptions = FunctionTypes.barcodeModel;

    private boolean enabled = false;

    Device.Settings configuration = new Device.Settings() {

        @Override
        public ValueHolder getValueHolder() {
            // No mode configuration exists for this scanner, so callers get null.
            return null;
        }

        @Override
        public PortHolder getPortHolder() {
            return modelConfig;
        }

    };

    /**
     * Each method forwards directly to modelOptions; getSupported returns getOptions of the shared
     * set.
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

    @Override
    public String getSerialPortPath() {
        // Uses UartPort, not SerialPortPathMsm8953.
        return UartPort.ttyXRM3_Barcode.getPath();
    }

    @Override
    public synchronized void powerOn() {

        // powerOn raises scan_trig before scan_in_en, and powerOff lowers them in the reverse
        // order.
        CountedPinSm6225.scan_trig.powerOn();
        CountedPinSm6225.scan_in_en.powerOn();
        // enabled tracks only calls to powerOn and powerOff, not the actual pin state.
        this.enabled = true;
    }

    @Override
    public synchronized boolean isPowerOn() {
        return this.enabled;
    }

    @Override
    public synchronized void powerOff() {
        CountedPinSm6225.scan_in_en.powerOff();
        CountedPinSm6225.scan_trig.powerOff();
        this.enabled = false;
    }

    @Override
    public synchronized void triggerOn() {

        // Uses the same scan_trig pin that powerOn raises, and leaves enabled unchanged.
        CountedPinSm6225.scan_trig.powerOn();

    }

    @Override
    public synchronized void triggerOff() {

        CountedPinSm6225.scan_trig.powerOff();
    }

    @Override
    public synchronized Set<DeviceType> obtain() {
        return FunctionLockSm6225.Barcode.obtain();
    }

    @Override
    public synchronized boolean isObtainedHere() {
        return FunctionLockSm6225.Barcode.isObtainedHere();
    }

    @Override
    public synchronized void relinquish() {
        // Calls release without checking isObtainedHere first.
        FunctionLockSm6225.Barcode.release();
    }

    @Override
    public int getBaudRate() {
        // Fixed at 9600, whichever model is selected.
        return 9600;
    }

    @Override
    public Settings getSettings() {
        return configuration;
    }

}
