/*
 * Hands out exclusive control of one USB channel and drives its sysfs attributes. acquire
 * registers a new control in the static instances map and claims the channel's counter. While
 * registered, the enable methods select the channel and write the mode, host role, VBUS and DC-DC
 * settings. release, enableDevice, disablePower and powerDown end the hold: each removes the map
 * entry, restores Auto mode and releases the channel counter. Attribute writes run under the
 * shared "UsbControlLocker" guard, because each sequence first selects a channel and the writes
 * after it act on that channel.
 */
package com.ralvivan;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UsbControlSm6225 {

    private static final String TAG = "UsbControl";
    /**
     * Holds at most one entry per channel. An entry exists from acquire until an ending method
     * removes it, and acquire returns null while it exists.
     */
    private static final Map<UsbChannelSm6225, UsbControlSm6225> instances = Collections.synchronizedMap(new HashMap<>());
    /**
     * Serializes the select-then-write sequences across all controls, since each sequence first
     * rewrites the shared channel attribute.
     */
    private static final LockGuard lock = LockGuard.create("UsbControlLocker");
    /**
     * Set by doAcquire and never cleared. After an ending method, the map check in isHeld is what
     * marks this control as finished.
     */
    private boolean held = false;
    private final UsbChannelSm6225 channel;

    /**
     * The channel must not already be claimed locally, so a control is built only for a free
     * channel.
     */
    private UsbControlSm6225(UsbChannelSm6225 channel) {
        this.channel = channel;
        Preconditions.checkArgument(!channel.isOn());
    }

    /**
     * Runs after acquire has already put this control into the map. Returns the result of
     * tryAcquire, which is false when another holder counts the channel.
     */
    private boolean doAcquire() {
        Preconditions.checkState(!this.held);
        Preconditions.checkState(this == instances.get(this.channel));
        Preconditions.checkState(!this.channel.isOn());
        lock.lock();
        try {
            this.held = this.channel.tryAcquire();
        } finally {
            lock.unlock();
        }
        return this.held;
    }

    /**
     * Requires a completed acquire. Returns false once this control has been removed from the map;
     * while it returns true, it also checks that the channel counter is still claimed.
     */
    public boolean isHeld() {
        Preconditions.checkState(this.held);
        boolean result = this == instances.get(this.channel);
        if (result) {
            Preconditions.checkState(this.channel.isOn());
        }
        return result;
    }

    /**
     * Always throws; a hold ends only through release, enableDevice, disablePower or powerDown.
     */
    public void close() throws IllegalAccessException {
        throw new IllegalAccessException("不必/禁止主动关断Usb");
    }



    /**
     * Only a registered, held control passes the checks. The channel is selected first and the
     * mode set to Manual, because VbusEnable.write refuses to write unless the mode reads Manual.
     */
    public void enableVbus() {
        Preconditions.checkState(this.held);
        Preconditions.checkState(isHeld());
        Preconditions.checkState(this.channel.isOn());
        lock.lock();
        try {
            UsbChannelSm6225.setChannel(this.channel);
            UsbMode.write(UsbMode.Manual);
            VbusEnable.write(VbusEnable.On);
        } catch (IOException e) {
            e.printStackTrace();
            // IOException is rethrown unchecked, and the finally block unlocks the guard either
            // way.
            throw new RuntimeException(e);
        } finally {
            lock.unlock();
        }
    }


    /**
     * Ends the hold without touching VBUS or DC-DC. The map entry is removed first, then the
     * channel is set back to Auto mode. The counter is released in finally, so a failed write
     * still frees the channel, whose entry is already gone.
     */
    public void release() {
        Preconditions.checkState(isHeld());
        Preconditions.checkState(this.held);
        Preconditions.checkState(this.channel.isOn());
        synchronized (instances) {
            Preconditions.checkState(this == instances.get(this.channel));
            instances.remove(this.channel);
            lock.lock();
            try {
                UsbChannelSm6225.setChannel(this.channel);
                UsbMode.write(UsbMode.Auto);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                this.channel.release();
                lock.unlock();
            }
        }
    }

    /**
     * Uses the same channel selection and Manual mode as enableVbus, then sets the host role to
     * Otg.
     */
    public void enableOtg() {
        Preconditions.checkState(this.held);
        Preconditions.checkState(isHeld());
        Preconditions.checkState(this.channel.isOn());
        lock.lock();
        try {
            UsbChannelSm6225.setChannel(this.channel);
            UsbMode.write(UsbMode.Manual);
            HostModeSm6225.write(HostModeSm6225.Otg);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Ends the hold like release, but first writes the Device role, before the channel is
     * selected.
     */
    public void enableDevice() {
        Preconditions.checkState(isHeld());
        Preconditions.checkState(this.held);
        Preconditions.checkState(this.channel.isOn());
        synchronized (instances) {
            Preconditions.checkState(this == instances.get(this.channel));
            instances.remove(this.channel);
            lock.lock();
            try {
                HostModeSm6225.write(HostModeSm6225.Device);
                UsbChannelSm6225.setChannel(this.channel);
                UsbMode.write(UsbMode.Auto);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                this.channel.release();
                lock.unlock();
            }
        }
    }

    /**
     * Applies the full host setup in this order: select, Manual mode, Otg role, VBUS on, DC-DC on.
     * Manual mode has to precede the VBUS write.
     */
    public void enableHostPower() {
        Preconditions.checkState(this.held);
        Preconditions.checkState(isHeld());
        Preconditions.checkState(this.channel.isOn());
        lock.lock();
        try {
            UsbChannelSm6225.setChannel(this.channel);
            UsbMode.write(UsbMode.Manual);
            HostModeSm6225.write(HostModeSm6225.Otg);
            VbusEnable.write(VbusEnable.On);
            DcdcEnable.write(DcdcEnable.On);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Ends the hold and switches the channel off: Device role, select, VBUS off, DC-DC off, and
     * Auto mode last, because VbusEnable.write needs Manual mode still in effect.
     */
    public void disablePower() {
        Preconditions.checkState(isHeld());
        Preconditions.checkState(this.held);
        Preconditions.checkState(this.channel.isOn());
        synchronized (instances) {
            Preconditions.checkState(this == instances.get(this.channel));
            instances.remove(this.channel);
            lock.lock();
            try {
                HostModeSm6225.write(HostModeSm6225.Device);
                UsbChannelSm6225.setChannel(this.channel);
                VbusEnable.write(VbusEnable.Off);
                DcdcEnable.write(DcdcEnable.Off);
                UsbMode.write(UsbMode.Auto);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                this.channel.release();
                lock.unlock();
            }
        }
    }

    /**
     * Same as enableHostPower without the Otg write, so the host attribute keeps its value.
     * UhfHandleSm6225.powerOn calls this right after acquiring channel 2.
     */
    public void enablePower() {
        Preconditions.checkState(this.held);
        Preconditions.checkState(isHeld());
        Preconditions.checkState(this.channel.isOn());
        lock.lock();
        try {
            UsbChannelSm6225.setChannel(this.channel);
            UsbMode.write(UsbMode.Manual);
            VbusEnable.write(VbusEnable.On);
            DcdcEnable.write(DcdcEnable.On);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Like disablePower, but writes the Device role only when no other channel has VBUS on.
     * isOtherChannelActive changes the selected channel while probing, so the setChannel below
     * must stay to reselect this channel before the VBUS write.
     */
    public void powerDown() {
        Preconditions.checkState(isHeld());
        Preconditions.checkState(this.held);
        Preconditions.checkState(this.channel.isOn());
        synchronized (instances) {
            Preconditions.checkState(this == instances.get(this.channel));
            instances.remove(this.channel);
            lock.lock();
            try {
                if (!isOtherChannelActive(this.channel)) {
                    HostModeSm6225.write(HostModeSm6225.Device);
                }
                UsbChannelSm6225.setChannel(this.channel);
                VbusEnable.write(VbusEnable.Off);
                DcdcEnable.write(DcdcEnable.Off);
                UsbMode.write(UsbMode.Auto);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                this.channel.release();
                lock.unlock();
            }
        }
    }

    /**
     * Selects each other channel in turn, reads its VBUS attribute and returns at the first On;
     * for channel2 it probes channel0, then channel1. On return the selected channel is the last
     * one probed, not the caller's. Must run under the guard.
     */
    private boolean isOtherChannelActive(UsbChannelSm6225 channel) throws IOException {
        for (UsbChannelSm6225 otherChannel : UsbChannelSm6225.values()) {
            if (otherChannel != channel) {
                UsbChannelSm6225.setChannel(otherChannel);
                if (VbusEnable.On == VbusEnable.read()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Synchronized on the class and on the map, and returns null when the channel already has an
     * entry. Otherwise the new control goes into the map before doAcquire, which checks that it is
     * the registered one. If the counter claim fails, the entry is removed again and null is
     * returned.
     */
    public static synchronized UsbControlSm6225 acquire(Channel c) {
        Preconditions.checkArgument(c != null, "channel cannot be null");
        UsbChannelSm6225 channel = c.control;
        synchronized (instances) {
            if (instances.get(channel) != null) {
                return null;
            }
            UsbControlSm6225 usbControl = new UsbControlSm6225(channel);
            instances.put(channel, usbControl);
            if (usbControl.doAcquire()) {
                return usbControl;
            }
            instances.remove(channel);
            return null;
        }
    }

    /**
     * Public names for the channels; each wraps the internal channel, which acquire unwraps.
     */
    public enum Channel {
        channel0(UsbChannelSm6225.channel0),
        channel1(UsbChannelSm6225.channel1),
        channel2(UsbChannelSm6225.channel2);

        private final UsbChannelSm6225 control;

        Channel(UsbChannelSm6225 control) {
            this.control = control;
        }
    }

    /**
     * These static DC-DC helpers write without selecting a channel or taking the guard, unlike the
     * instance methods.
     */
    public static final void enableDcdc() {
        try {
            DcdcEnable.write(DcdcEnable.On);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static final void disableDcdc() {
        try {
            DcdcEnable.write(DcdcEnable.Off);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * IOException is wrapped unchecked; unknown content still throws IllegalStateException from
     * DcdcEnable.read.
     */
    public static final boolean isDcdcOn() {
        try {
            return DcdcEnable.On == DcdcEnable.read();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
