/*
 * Board control that hands out one fixed handle per module and answers collision queries through
 * FunctionLock. getCollidingModules turns the colliding FunctionLock constants for a device type
 * into their device types; the result is empty when that type is already obtained here. The module
 * factory is an anonymous class whose getters return this object's handle fields, each created
 * once along with this object.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SystemCtlSm6125Senter extends BaseSystemCtl {

    @Override
    public Set<ReaderContext.DeviceType> getCollidingModules(final ReaderContext.DeviceType want) {
        HashSet<ReaderContext.DeviceType> result = new HashSet<>();
        for (FunctionLock ft : FunctionLock.findCollidingFunctionsFor(want)) {
            result.add(ft.getCategory());
        }
        return Collections.unmodifiableSet(result);
    }

    @Override
    public ReaderContext.Device getBarcodeHandle() {
        return barcodeConfig;
    }

    @Override
    public ReaderContext.ModuleFactory getModuleFactory() {
        return deviceModule;
    }

    private final BarcodeHandle barcodeConfig = new BarcodeHandle();

    /**
     * The anonymous factory reads uhfConfig and the other handle fields when a getter runs, not
     * when the factory is built. Their declaration below this field therefore does not make the
     * getters return null.
     */
    private final ReaderContext.ModuleFactory deviceModule = new ReaderContext.ModuleFactory() {
        @Override
        public UhfApi getUhf() {
            return uhfConfig;
        }

        @Override
        public LfApi getLf() {
            return lfConfig;
        }

        @Override
        public HandleApi getHandleApi() {
            return getHandle();
        }

        // This is not an override. It returns the same object as getHandleApi, typed as
        // S917V12Handle.
        public S917V12Handle getHandle() {
            return handleConfig;
        }

        @Override
        public ExtraApi getExtra() {
            return extraConfig;
        }

        @Override
        public FingerPrintApi getFingerPrint() {
            return fingerprintConfig;
        }

        @Override
        public SerialApi getSerial() {
            return serialConfig;
        }
    };

    private final UhfHandle uhfConfig = new UhfHandle();
    private final LfHandle lfConfig = new LfHandle();
    private final S917V12ExtraHandle extraConfig = new S917V12ExtraHandle();
    private final FingerPrintHandle fingerprintConfig = new FingerPrintHandle();
    private final S917V12SerialHandle serialConfig = new S917V12SerialHandle();
    private final S917V12Handle handleConfig = new S917V12Handle();

    private static final String systemCtlTag = "SystemCtlSm6125SenterS917V12";

    /**
     * The extra, serial and handle modules of this board. Its barcode, UHF, LF and fingerprint are
     * those of the other SM6125 board (SystemCtlSm6125Qingdao); these three have no counterpart there, and no
     * operation of theirs is in this SDK.
     */
    static final class S917V12ExtraHandle extends ReaderContext.ModuleFactory.ExtraApi {
    }

    static final class S917V12SerialHandle extends ReaderContext.ModuleFactory.SerialApi {
    }

    static final class S917V12Handle extends ReaderContext.ModuleFactory.HandleApi {
    }
}
