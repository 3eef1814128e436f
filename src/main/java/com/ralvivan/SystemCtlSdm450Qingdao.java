package com.ralvivan;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The module factory is declared before the fields it returns. This works because it reads those
 * fields when called, not when created.
 */
public class SystemCtlSdm450Qingdao extends BaseSystemCtl {

    private static final String TAG = "SystemCtlSdm450QingdaoS917V6Update";
    private final BarcodeHandleSdm450 barcodeHandle = new BarcodeHandleSdm450();
    private final ReaderContext.ModuleFactory handles = new ReaderContext.ModuleFactory() {
        @Override
        public UhfApi getUhf() {
            return uhfHandle;
        }

        @Override
        public LfApi getLf() {
            return lfHandle;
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
    private final UhfHandleSdm450 uhfHandle = new UhfHandleSdm450();
    private final LfHandleSdm450 lfHandle = new LfHandleSdm450();
    private final Sdm450Otg otgControl = new Sdm450Otg();
    private final Sdm450Vbus vbusControl = new Sdm450Vbus();
    private final Sdm450Dcdc dcdcControl = new Sdm450Dcdc();
    private final Sdm450Serial serialControl = new Sdm450Serial();

    /**
     * Returns a read-only set of the device types of every FunctionPowerStatement that getCollisionsFor
     * reports for the trigger type. The set is empty when none are reported.
     */
    @Override
    public Set<ReaderContext.DeviceType> getCollidingModules(ReaderContext.DeviceType triggerDeviceType) {
        HashSet<ReaderContext.DeviceType> results = new HashSet<ReaderContext.DeviceType>();
        for (FunctionPowerStatement p : FunctionPowerStatement.getCollisionsFor(triggerDeviceType)) {
            results.add(p.getDevice());
        }
        return Collections.unmodifiableSet(results);
    }

    @Override
    public ReaderContext.Device getBarcodeHandle() {
        return barcodeHandle;
    }

    @Override
    public ReaderContext.ModuleFactory getModuleFactory() {
        return handles;
    }

    /**
     * The OTG, VBUS, DC-DC and serial modules of this board. The board's barcode, UHF and LF are
     * those of the other SDM450 board (SystemCtlSdm450Senter); these four have no counterpart there,
     * and no operation of theirs is in this SDK.
     */
    static final class Sdm450Otg extends ReaderContext.ModuleFactory.OtgApi {
    }

    static final class Sdm450Vbus extends ReaderContext.ModuleFactory.VbusApi {
    }

    static final class Sdm450Dcdc extends ReaderContext.ModuleFactory.DcdcApi {
    }

    static final class Sdm450Serial extends ReaderContext.ModuleFactory.SerialApi {
    }
}
