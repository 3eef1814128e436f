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
    private final SystemDefs.ModuleFactory callbacks = new SystemDefs.ModuleFactory() {
        @Override
        public UhfApi uhf() {
            return pinControl;
        }

        @Override
        public LfApi lf() {
            return modeControl;
        }

        @Override
        public OtgApi otg() {
            return otgControl;
        }

        @Override
        public DcdcApi dcdc() {
            return dcdcControl;
        }

        @Override
        public VbusApi vbus() {
            return vbusControl;
        }

        @Override
        public SerialApi serial() {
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
     * Returns a read-only set of the device types of every Sdm450Function that collisionsOf
     * reports for the trigger type. The set is empty when none are reported.
     */
    @Override
    public Set<SystemDefs.DeviceType> getSupportedModules(SystemDefs.DeviceType triggerDeviceType) {
        HashSet<SystemDefs.DeviceType> results = new HashSet<SystemDefs.DeviceType>();
        for (Sdm450Function p : Sdm450Function.collisionsOf(triggerDeviceType)) {
            results.add(p.getDeviceType());
        }
        return Collections.unmodifiableSet(results);
    }

    @Override
    public SystemDefs.Device getDevice() {
        return usbControl;
    }

    @Override
    public SystemDefs.ModuleFactory getModuleFactory() {
        return callbacks;
    }
}
