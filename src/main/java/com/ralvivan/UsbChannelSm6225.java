/*
 * Tracks ownership of the three USB channels and selects them in hardware. Each channel carries a
 * PinCounter under Data2, keyed "Pin.UsbChannel." plus its code, used as a claim shared across
 * holders. tryAcquire takes the claim only if no other holder counts it, release gives it back,
 * and the local count stays at 0 or 1. setChannel and readChannel write and read the channel
 * attribute using the codes "1" to "3".
 */
package com.ralvivan;

import com.ralvivan.PinCounter.PinCounterSource;

import java.io.IOException;

enum UsbChannelSm6225 {
    channel0("1"),
    channel1("2"),
    channel2("3"),

    ;
    private final PinCounter counter;

    UsbChannelSm6225(String code) {
        this.code = code;
        // For example, channel2 has code "3", so its counter key is "Pin.UsbChannel.3", and
        // writing "3" selects it.
        counter = PinCounter.create(PinCounterSource.Data2, "Pin.UsbChannel." + code);
    }

    /**
     * Only channel2 has a matching control channel; channel0 and channel1 reach the default branch
     * and throw.
     */
    public final UsbControlSm6225.Channel getControlChannel() {
        switch (this) {
            default:
                throw new IllegalStateException();
            case channel2:
                return UsbControlSm6225.Channel.channel2;
        }
    }

    /**
     * Must be called with a local count of 0. Under the counter lock, any count held by others
     * returns false and changes nothing; otherwise the local count goes to 1. Testing and
     * increasing under one lock keeps two holders from both seeing zero.
     */
    boolean tryAcquire() {
        Preconditions.checkState(counter.getLocalCount() == 0);
        counter.lock();
        try {
            int othersCount = counter.getOthersCount();
            if (othersCount > 0) {
                return false;
            } else {
                counter.increase();
                return true;
            }
        } finally {
            counter.unlock();
        }
    }

    /**
     * A local count above 1 fails the check, since tryAcquire only increments from 0.
     */
    boolean isOn() {
        int localCount = counter.getLocalCount();
        Preconditions.checkState(localCount == 0 || localCount == 1);
        return localCount == 1;
    }

    boolean isInUse() {
        return counter.getOthersCount() > 0;
    }

    /**
     * Checks the local count before locking and again under the lock, also requires that no other
     * holder counts the channel, then returns the local count to 0.
     */
    void release() {
        int localCount = counter.getLocalCount();
        Preconditions.checkState(localCount == 1);
        counter.lock();
        try {
            int othersCount = counter.getOthersCount();
            int localCount2 = counter.getLocalCount();
            Preconditions.checkState(othersCount == 0);
            Preconditions.checkState(localCount2 == 1);
            counter.decrease();
        } finally {
            counter.unlock();
        }

    }

    private final String code;

    static void setChannel(UsbChannelSm6225 channel) throws IOException {
        // UsbControlSm6225 selects the channel before it reads or writes the other attributes, so
        // those act on the selected channel.
        PinIo.write(UsbPin.channel.getPath(), channel.code);
    }

    static UsbChannelSm6225 readChannel() throws IOException {
        String content = PinIo.read(UsbPin.channel.getPath()).trim();
        if (content.equals(channel0.code)) {
            return channel0;
        }
        if (content.equals(channel1.code)) {
            return channel1;
        }
        if (content.equals(channel2.code)) {
            return channel2;
        }
        // An unknown code, e.g. "0", throws rather than mapping to a channel.
        throw new IllegalStateException("usb channel unknown content:" + content);
    }
}
