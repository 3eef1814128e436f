package com.ralvivan;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Each channel has at most one instance, registered in openControls while open. Writes to the
 * control files are serialised by the shared lock.
 */
public class UsbControl3 {
    private static final String LOG_TAG = "UsbControl";
    private static final Map<UsbChannel4, UsbControl3> openControls = Collections.synchronizedMap(new HashMap<UsbChannel4, UsbControl3>());
    private static final LockGuard lock = LockGuard.create("UsbControlLocker");

    private boolean opened = false;
    private final UsbChannel4 channel;

    /**
     * Refuses a channel this holder has already enabled.
     */
    private UsbControl3(UsbChannel4 selectChannel) {
        this.channel = selectChannel;
        Preconditions.checkArgument(!selectChannel.isEnabled());
    }

    /**
     * Must run after registration in openControls. opened stays false if another holder owns the
     * channel.
     */
    private boolean openChannel() {
        Preconditions.checkState(!opened);
        Preconditions.checkState(this == openControls.get(channel));
        Preconditions.checkState(!channel.isEnabled());
        lock.lock();
        try {
            opened = channel.tryAcquire();
            return opened;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Throws unless opened. Returns false once a close method has removed this instance from
     * openControls.
     */
    public boolean isOpened() {
        Preconditions.checkState(opened);
        boolean result = this == openControls.get(channel);
        if (result)
            Preconditions.checkState(channel.isEnabled());
        return result;
    }

    /**
     * Always throws; the channel is given up only through closeToAuto, closeToDevice or
     * closeOtgDevice.
     */
    public void forbiddenClose() throws IllegalAccessException {
        throw new IllegalAccessException("不必/禁止主动关断Usb");
    }

    /**
     * Mode must be Manual before vbus is written, because UsbVbus.writeState throws otherwise.
     */
    public void powerOnUsb() {
        Preconditions.checkState(opened);
        Preconditions.checkState(isOpened());
        Preconditions.checkState(channel.isEnabled());
        lock.lock();
        try {
            try {
                UsbChannel4.writeChannel(channel);
                UsbMode2.writeState(UsbMode2.Manual);
                UsbVbus.writeState(UsbVbus.On);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Unregisters the instance first, then returns the channel to Auto mode without touching vbus.
     * The release in finally frees the channel even when a write fails.
     */
    public void closeToAuto() {
        Preconditions.checkState(isOpened());
        Preconditions.checkState(opened);
        Preconditions.checkState(channel.isEnabled());
        synchronized (openControls) {
            Preconditions.checkState(this == openControls.get(channel));
            openControls.remove(channel);
            lock.lock();
            try {
                try {
                    UsbChannel4.writeChannel(channel);
                    UsbMode2.writeState(UsbMode2.Auto);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            } finally {
                channel.release();
                lock.unlock();
            }
        }
    }

    /**
     * Same order as powerOnUsb, but it switches host mode to Otg instead of vbus.
     */
    public void switchToOtg() {
        Preconditions.checkState(opened);
        Preconditions.checkState(isOpened());
        Preconditions.checkState(channel.isEnabled());
        lock.lock();
        try {
            try {
                UsbChannel4.writeChannel(channel);
                UsbMode2.writeState(UsbMode2.Manual);
                UsbHostMode2.writeState(UsbHostMode2.Otg);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Host mode goes back to Device only when no other channel has vbus on.
     */
    public void closeToDevice() {
        Preconditions.checkState(isOpened());
        Preconditions.checkState(opened);
        Preconditions.checkState(channel.isEnabled());
        synchronized (openControls) {
            Preconditions.checkState(this == openControls.get(channel));
            openControls.remove(channel);
            lock.lock();
            try {
                try {
                    if (!hasOtherActive(channel))
                        UsbHostMode2.writeState(UsbHostMode2.Device);

                    // hasOtherActive leaves another channel selected, so this channel must be
                    // selected again before the mode write.
                    UsbChannel4.writeChannel(channel);
                    UsbMode2.writeState(UsbMode2.Auto);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            } finally {
                channel.release();
                lock.unlock();
            }
        }
    }

    /**
     * Vbus is written last because it needs mode to be Manual first.
     */
    public void switchOtgManual() {
        Preconditions.checkState(opened);
        Preconditions.checkState(isOpened());
        Preconditions.checkState(channel.isEnabled());
        lock.lock();
        try {
            try {
                UsbChannel4.writeChannel(channel);
                UsbHostMode2.writeState(UsbHostMode2.Otg);
                UsbMode2.writeState(UsbMode2.Manual);
                UsbVbus.writeState(UsbVbus.On);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } finally {
            lock.unlock();
        }
    }


    public void closeOtgDevice() {
        Preconditions.checkState(isOpened());
        Preconditions.checkState(opened);
        Preconditions.checkState(channel.isEnabled());
        synchronized (openControls) {
            Preconditions.checkState(this == openControls.get(channel));
            openControls.remove(channel);
            lock.lock();
            try {
                try {
                    if (!hasOtherActive(channel))
                        UsbHostMode2.writeState(UsbHostMode2.Device);

                    UsbChannel4.writeChannel(channel);
                    // Vbus has to go off while mode is still Manual; after Auto,
                    // UsbVbus.writeState would throw.
                    UsbVbus.writeState(UsbVbus.Off);
                    UsbMode2.writeState(UsbMode2.Auto);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            } finally {
                channel.release();
                lock.unlock();
            }
        }
    }


    // selects every other channel in turn and reports whether any of them has vbus on
    private boolean hasOtherActive(UsbChannel4 exceptThis) throws IOException {
        for (UsbChannel4 i : UsbChannel4.values()) {
            if (i == exceptThis) continue;
            UsbChannel4.writeChannel(i);
            // Stops at the first channel with vbus on and leaves that channel selected.
            if (UsbVbus.readState() == UsbVbus.On) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns null if the channel is already open here or owned by another holder; otherwise the
     * instance owns the channel until a close method runs. Registration comes before openChannel,
     * which checks it, and is undone on failure.
     */
    public static synchronized UsbControl3 open(Channel channelId) {
        Preconditions.checkArgument(channelId != null, "channel cannot be null");
        final UsbChannel4 cid = channelId.value;
        synchronized (openControls) {
            if (openControls.get(cid) != null)
                return null;
            final UsbControl3 val = new UsbControl3(cid);
            openControls.put(cid, val);
            boolean isOk = val.openChannel();
            if (isOk) {
                return val;
            } else {
                openControls.remove(cid);
                return null;
            }
        }
    }

    public static enum Channel {
        channel0(UsbChannel4.channel0),
        channel1(UsbChannel4.channel1),
        channel2(UsbChannel4.channel2),
        channel3(UsbChannel4.channel3),;
        private final UsbChannel4 value;

        Channel(UsbChannel4 value) {
            this.value = value;
        }
    }

    /**
     * The dcdc calls need no open channel and do not take the lock. IOExceptions are rethrown as
     * RuntimeException.
     */
    public static final void powerOnDcdc() {
        try {
            UsbDcdc.writeState(UsbDcdc.On);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static final void powerOffDcdc() {
        try {
            UsbDcdc.writeState(UsbDcdc.Off);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static final boolean isDcdcOn() {
        try {
            return UsbDcdc.On == UsbDcdc.readState();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
