/*
 * Supplies the device handles for this board. One barcode, UHF, LF and fingerprint handle is
 * created per instance and returned as is; the UHF, LF and fingerprint handles are served through
 * an anonymous ModuleFactory. getCollidingModules turns FunctionLockSm6225's colliding locks for a
 * function into their DeviceType values.
 */
package com.ralvivan;

import com.ralvivan.ReaderContext.DeviceType;
import com.ralvivan.ReaderContext.ModuleFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SystemCtlSm6225Qingdao extends BaseSystemCtl {
    private static final String TAG = "SystemCtlSM6225QingDaoS917V18";
    private final BarcodeHandleSm6225 barcodeHandle = new BarcodeHandleSm6225();
    private final UhfHandleSm6225 uhfHandle = new UhfHandleSm6225();
    private final LfHandleSm6225 lfHandle = new LfHandleSm6225();
    private final FingerPrintHandleSm6225 fingerPrintHandle = new FingerPrintHandleSm6225();


    /**
     * The factory returns the same handle objects on every call, so per-handle state, such as the
     * UHF handle's USB control, persists between calls.
     */
    private final ModuleFactory handles = new ModuleFactory() {
        @Override
        public UhfApi getUhf() {
            return SystemCtlSm6225Qingdao.this.uhfHandle;
        }

        @Override
        public LfApi getLf() {
            return SystemCtlSm6225Qingdao.this.lfHandle;
        }

        @Override
        public FingerPrintApi getFingerPrint() {
            return SystemCtlSm6225Qingdao.this.fingerPrintHandle;
        }
    };

    @Override
    public ReaderContext.Device getBarcodeHandle() {
        return barcodeHandle;
    }

    @Override
    public ModuleFactory getModuleFactory() {
        return this.handles;
    }

    @Override
    public Set<DeviceType> getCollidingModules(DeviceType function) {
        // Several locks may map to one DeviceType; the HashSet collapses duplicates, and callers
        // receive a view they cannot modify.
        Set<FunctionLockSm6225> collisionLocks = FunctionLockSm6225.getCollidingFunctions(function);
        Set<DeviceType> collisionFunctions = new HashSet();
        for (FunctionLockSm6225 l : collisionLocks) {
            collisionFunctions.add(l.getFunction());
        }
        return Collections.unmodifiableSet(collisionFunctions);
    }
}
