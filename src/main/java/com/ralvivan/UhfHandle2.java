package com.ralvivan;

import java.io.IOException;
import java.util.Set;

/**
 * Handle for the UHF module. Power is switched through USB channel 2, and exclusive use goes
 * through the Uhf function lock.
 */
final class UhfHandle2 extends ReaderContext.ModuleFactory.UhfApi {
    private static final String TAG = "HandleOfUhf_S917v18";
    private boolean obtained;
    UsbControl2 usbControl;

    UhfHandle2() {
    }

    @Override
    public String getPortPath() {
        return UartPort.ttyXRM1_Uhf.getPath();
    }

    @Override
    public synchronized void powerOn() {
        // acquire returns null while channel 2 already has a holder. powerOn therefore succeeds
        // once, until powerDown removes that holder.
        this.usbControl = UsbControl2.acquire(UsbControl2.Channel.channel2);
        assert this.usbControl != null;
        this.usbControl.enablePower();
    }

    @Override
    public synchronized void powerOff() {
        // This needs a prior powerOn. powerDown drops the controller from the channel table and
        // frees the channel, so the next powerOn acquires a fresh one.
        this.usbControl.powerDown();
    }

    @Override
    public synchronized Set<ReaderContext.ReaderFunction> obtain() {
        // Obtaining again while this process already holds the lock throws instead of being
        // ignored.
        Preconditions.checkState(!isObtained(), "uhfHandle want to obtain but had obtained here");
        // The collision set from the lock goes to the caller unchanged. This method does not
        // interpret it.
        Set<ReaderContext.ReaderFunction> collisionFunctions = FunctionLock2.Uhf.obtain();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "uhfHandle:obtainOrCollision:", collisionFunctions);
        }
        return collisionFunctions;
    }

    @Override
    public synchronized void relinquish() {
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "uhfHandle:relinquish");
        }
        // Releasing without holding the lock throws, so relinquish must pair with an obtain.
        Preconditions.checkState(isObtained(), "uhfHandle want to relinquish but not obtained here");
        FunctionLock2.Uhf.release();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "uhfHandle:relinquish:isObtainedHere==true,relinquish");
        }
    }

    @Override
    public synchronized boolean isObtained() {
        boolean isObtainedHere = FunctionLock2.Uhf.isObtainedHere();
        if (DebugLog.isEnabled()) {
            DebugLog.debug(TAG, "uhfHandle:isObtainedHere==", isObtainedHere);
        }
        return isObtainedHere;
    }

    /**
     * Both adapters read and write the shared FunctionTypes selections, so any change is visible
     * to every user of them.
     */
    private final Sources adapter = new Sources() {
        @Override
        public ReaderContext.ModuleFactory.UhfApi.Sources.OptionSource optionSource() {
            return UhfHandle2.this.channelAdapter;
        }

        @Override
        public ReaderContext.ModuleFactory.UhfApi.Sources.ModelSource modelSource() {
            return UhfHandle2.this.pinAdapter;
        }
    };
    OptionSetBuilder<UhfOption> entries = FunctionTypes.uhfOption;
    /**
     * Every call is delegated to FunctionTypes.uhfOption, and nothing is cached here.
     */
    private final Sources.OptionSource channelAdapter = new Sources.OptionSource() {
        @Override
        public UhfOption get() {
            return FunctionTypes.uhfOption.get();
        }

        @Override
        public void set(UhfOption modelSelected) throws IOException {
            FunctionTypes.uhfOption.set(modelSelected);
        }

        @Override
        public boolean isSelected() {
            return FunctionTypes.uhfOption.isSelected();
        }

        @Override
        public Set<UhfOption> all() {
            return FunctionTypes.uhfOption.all();
        }
    };
    private final Sources.ModelSource pinAdapter = new Sources.ModelSource() {
        @Override
        public UhfModel get() {
            return FunctionTypes.uhfModel.get();
        }

        @Override
        public void set(UhfModel modelSelected) throws IOException {
            FunctionTypes.uhfModel.set(modelSelected);
        }

        @Override
        public boolean isSelected() {
            return FunctionTypes.uhfModel.isSelected();
        }

        @Override
        public Set<UhfModel> all() {
            return FunctionTypes.uhfModel.all();
        }
    };

    @Override
    public Sources getSources() {
        return this.adapter;
    }
}
