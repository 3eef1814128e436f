/*
 * Gives one caller at a time control of a USB channel. open registers a control in openControls
 * and claims the channel's counter. The power and switch methods then write the channel, mode,
 * vbus and host files in order under a shared LockGuard. The channel, mode, vbus and host files
 * are shared by all channels, so every operation writes the channel first, and the writes after it
 * go to that channel. The three close methods remove the control from the map, set Auto mode and
 * release the claim. The DCDC methods act on one file with no channel selection.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UsbControlSdm450 {
    private static final String LOG_TAG = "UsbControl";
    /**
     * At most one control per channel in this process; compound check-then-put and remove steps
     * synchronize on the map itself.
     */
    private static final Map<UsbChannelSdm450, UsbControlSdm450> openControls = Collections.synchronizedMap(new HashMap<UsbChannelSdm450, UsbControlSdm450>());
    private static final LockGuard lock = LockGuard.create("UsbControlLocker");

    /**
     * Set only by openChannel and never reset, so a closed control still reads as opened.
     */
    private boolean opened = false;
    private final UsbChannelSdm450 channel;

    private UsbControlSdm450(UsbChannelSdm450 selectChannel) {
        this.channel = selectChannel;
        Preconditions.checkArgument(!selectChannel.isEnabled());
    }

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
     * A control that was never opened fails the check instead of returning false. After a close it
     * returns false because its map entry is gone.
     */
    public boolean isOpened() {
        Preconditions.checkState(opened);
        boolean result = this == openControls.get(channel);
        if (result)
            Preconditions.checkState(channel.isEnabled());
        return result;
    }

    public void forbiddenClose() throws IllegalAccessException {
        throw new IllegalAccessException("不必/禁止主动关断Usb");
    }

    public void powerOnUsb() {
        Preconditions.checkState(opened);
        Preconditions.checkState(isOpened());
        Preconditions.checkState(channel.isEnabled());
        lock.lock();
        try {
            try {
                UsbChannelSdm450.writeChannel(channel);
                // Mode must be Manual before the vbus write, since UsbVbus.writeState reads the
                // mode and throws otherwise.
                UsbModeSdm450.writeState(UsbModeSdm450.Manual);
                UsbVbus.writeState(UsbVbus.On);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } finally {
            lock.unlock();
        }
    }

    public void closeToAuto() {
        Preconditions.checkState(isOpened());
        Preconditions.checkState(opened);
        Preconditions.checkState(channel.isEnabled());
        synchronized (openControls) {
            Preconditions.checkState(this == openControls.get(channel));
            // The entry is removed before the hardware writes, and release runs in finally, so the
            // claim is dropped even when a write fails. Vbus is left as it is.
            openControls.remove(channel);
            lock.lock();
            try {
                try {
                    UsbChannelSdm450.writeChannel(channel);
                    UsbModeSdm450.writeState(UsbModeSdm450.Auto);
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

    public void switchToOtg() {
        Preconditions.checkState(opened);
        Preconditions.checkState(isOpened());
        Preconditions.checkState(channel.isEnabled());
        lock.lock();
        try {
            try {
                UsbChannelSdm450.writeChannel(channel);
                UsbModeSdm450.writeState(UsbModeSdm450.Manual);
                UsbHostModeSdm450.writeState(UsbHostModeSdm450.Otg);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } finally {
            lock.unlock();
        }
    }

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
                    // hasOtherActive changes the channel selection, so the channel write comes
                    // after it. Host goes back to Device only when no other channel has vbus on.
                    if (!hasOtherActive(channel))
                        UsbHostModeSdm450.writeState(UsbHostModeSdm450.Device);

                    UsbChannelSdm450.writeChannel(channel);
                    UsbModeSdm450.writeState(UsbModeSdm450.Auto);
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

    public void switchOtgManual() {
        Preconditions.checkState(opened);
        Preconditions.checkState(isOpened());
        Preconditions.checkState(channel.isEnabled());
        lock.lock();
        try {
            try {
                UsbChannelSdm450.writeChannel(channel);
                // Host is set to Otg before the mode; vbus comes last because it needs Manual
                // mode.
                UsbHostModeSdm450.writeState(UsbHostModeSdm450.Otg);
                UsbModeSdm450.writeState(UsbModeSdm450.Manual);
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
                        UsbHostModeSdm450.writeState(UsbHostModeSdm450.Device);

                    UsbChannelSdm450.writeChannel(channel);
                    // Vbus Off is written before mode Auto because the vbus write needs Manual
                    // mode at that moment.
                    UsbVbus.writeState(UsbVbus.Off);
                    UsbModeSdm450.writeState(UsbModeSdm450.Auto);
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
    private boolean hasOtherActive(UsbChannelSdm450 exceptThis) throws IOException {
        for (UsbChannelSdm450 i : UsbChannelSdm450.values()) {
            if (i == exceptThis) continue;
            UsbChannelSdm450.writeChannel(i);
            if (UsbVbus.readState() == UsbVbus.On) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns null when the channel already has a control in this process or another holder claims
     * it; a failed claim removes the entry it just added.
     */
    public static synchronized UsbControlSdm450 open(Channel channelId) {
        Preconditions.checkArgument(channelId != null, "channel cannot be null");
        final UsbChannelSdm450 cid = channelId.value;
        synchronized (openControls) {
            if (openControls.get(cid) != null)
                return null;
            final UsbControlSdm450 val = new UsbControlSdm450(cid);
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
        channel0(UsbChannelSdm450.channel0),
        channel1(UsbChannelSdm450.channel1),
        channel2(UsbChannelSdm450.channel2),
        channel3(UsbChannelSdm450.channel3),;
        private final UsbChannelSdm450 value;

        Channel(UsbChannelSdm450 value) {
            this.value = value;
        }
    }

    /**
     * Not under the LockGuard and not tied to any channel.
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
            // Content other than "1" or "0" throws IllegalStateException from readState and is not
            // wrapped.
            return UsbDcdc.On == UsbDcdc.readState();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
