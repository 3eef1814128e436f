/*
 * Creates one handle per reader module for this board and hands them out: the barcode handle
 * directly, and the UHF, LF and fingerprint handles through an anonymous module factory. Every
 * call returns the same instances, so callers share their state. Colliding modules for a device
 * type come from the functions FunctionLock reports as colliding, mapped to their categories.
 */
package com.ralvivan;

import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SystemCtlSm6125Qingdao extends BaseSystemCtl {
    private static final String logTag = "SystemCtlSM6125QingdaoS917V16";

    private final BarcodeHandle barcodeHandle = new BarcodeHandle();

    private final UhfHandle uhfHandle = new UhfHandle();
    private final LfHandle lfHandle = new LfHandle();
    private final FingerPrintHandle fingerPrintHandle = new FingerPrintHandle();

    /**
     * Created once per controller; each getter returns a field rather than a new object.
     */
    private final ReaderContext.ModuleFactory handles=new ReaderContext.ModuleFactory(){
        @Override
        public final ReaderContext.ModuleFactory.UhfApi getUhf(){
            return uhfHandle;
        }
        @Override
        public final ReaderContext.ModuleFactory.LfApi getLf(){
            return lfHandle;
        }
        @Override
        public final ReaderContext.ModuleFactory.FingerPrintApi getFingerPrint(){
            return fingerPrintHandle;
        }
    };

    @Override
    public ReaderContext.Device getBarcodeHandle() {
        Log.d("TAG", "getBarcodeScannerHandle: S917v16!!!!!!!!!!!!!!");
        return barcodeHandle;
    }


    @Override
    public Set<ReaderContext.DeviceType> getCollidingModules(final ReaderContext.DeviceType type) {
        // The set drops repeats when two colliding functions share a category, and the result is
        // wrapped read-only.
        final Set<ReaderContext.DeviceType> result = new HashSet<ReaderContext.DeviceType>();
        for (FunctionLock function : FunctionLock.findCollidingFunctionsFor(type)) {
            result.add(function.getCategory());

        }
        return Collections.unmodifiableSet(result);
    }

    @Override
    public ReaderContext.ModuleFactory getModuleFactory(){
        return handles;
    }


}
