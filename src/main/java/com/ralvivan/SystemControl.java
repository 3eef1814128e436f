package com.ralvivan;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The module factory is declared before the fields it returns. This works because it reads those
 * fields when called, not when created.
 */
public class SystemControl extends SenterDeviceBase {

    private static final String TAG = "SystemCtlSdm450QingdaoS917V6Update";
    private final Sdm450Device usbControl = new Sdm450Device();
    private final ReaderContext.ModuleFactory callbacks = new ReaderContext.ModuleFactory() {
        @Override
        public UhfApi getUhf() {
            return pinControl;
        }

        @Override
        public LfApi getLf() {
            return modeControl;
        }

        @Override
        public OtgApi getOtg() {
            return otgControl;
        }

        @Override
        public DcdcApi getDcdc() {
            return dcdcControl;
        }

        @Override
        public VbusApi getVbus() {
            return vbusControl;
        }

        @Override
        public SerialApi getSerial() {
            return serialControl;
        }
    };
    private final Sdm450Uhf pinControl = new Sdm450Uhf();
    private final Sdm450Lf modeControl = new Sdm450Lf();
    private final Sdm450Otg otgControl = new Sdm450Otg();
    private final Sdm450Vbus vbusControl = new Sdm450Vbus();
    private final Sdm450Dcdc dcdcControl = new Sdm450Dcdc();
    private final Sdm450Serial serialControl = new Sdm450Serial();

    /**
     * Returns a read-only set of the device types of every FunctionModule that obtainLocks
     * reports for the trigger type. The set is empty when none are reported.
     */
    @Override
    public Set<ReaderContext.DeviceType> getSupportedModules(ReaderContext.DeviceType triggerDeviceType) {
        HashSet<ReaderContext.DeviceType> results = new HashSet<ReaderContext.DeviceType>();
        for (FunctionModule p : FunctionModule.obtainLocks(triggerDeviceType)) {
            results.add(p.getCode());
        }
        return Collections.unmodifiableSet(results);
    }

    @Override
    public ReaderContext.Device getBarcodeHandle() {
        return usbControl;
    }

    @Override
    public ReaderContext.ModuleFactory getModuleFactory() {
        return callbacks;
    }
}
