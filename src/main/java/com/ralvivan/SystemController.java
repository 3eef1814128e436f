package com.ralvivan;

import com.ralvivan.ReaderContext.DeviceType;
import com.ralvivan.ReaderContext.ModuleFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Wires the four module handles of this device into the reader API. Each handle is created once
 * per controller.
 */
public class SystemController extends BaseSystemCtl {
    private static final String TAG = "SystemCtlSM6225QingDaoS917V18";
    private final BarcodeHandle2 gpioBackend = new BarcodeHandle2();
    private final UhfHandle2 uhfBackend = new UhfHandle2();
    private final LfHandle3 barcodeBackend = new LfHandle3();
    private final FingerPrintHandle2 lfBackend = new FingerPrintHandle2();


    /**
     * The factory always returns the same handle instances, so state such as the UHF USB
     * controller stays with one object.
     */
    private final ModuleFactory backends = new ModuleFactory() {
        @Override
        public UhfApi getUhf() {
            return SystemController.this.uhfBackend;
        }

        @Override
        public LfApi getLf() {
            return SystemController.this.barcodeBackend;
        }

        @Override
        public FingerPrintApi getFingerPrint() {
            return SystemController.this.lfBackend;
        }
    };

    @Override
    public ReaderContext.Device getBarcodeHandle() {
        return gpioBackend;
    }

    @Override
    public ModuleFactory getModuleFactory() {
        return this.backends;
    }

    @Override
    public Set<DeviceType> getSupportedModules(DeviceType function) {
        // Collision locks are mapped back to their functions. The result is read-only, and empty
        // when no lock collides.
        Set<FunctionLock2> collisionLocks = FunctionLock2.getCollidingFunctions(function);
        Set<DeviceType> collisionFunctions = new HashSet();
        for (FunctionLock2 l : collisionLocks) {
            collisionFunctions.add(l.getFunction());
        }
        return Collections.unmodifiableSet(collisionFunctions);
    }
}
