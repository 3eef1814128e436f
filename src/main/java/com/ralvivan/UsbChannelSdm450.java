/*
 * Each constant is one USB channel, chosen by writing its value to the shared channel control
 * file. tryAcquire and release take and drop this holder's claim under the counter's lock.
 * isEnabled reads this holder's claim and isInUse reads other holders' claims. writeChannel and
 * readChannel set and read which channel is selected. UsbControlSdm450 calls tryAcquire when it
 * opens a channel and release when it closes one.
 */
package com.ralvivan;

import java.io.IOException;

/**
 * The four USB channels, where value is the string written to the channel file. Each channel's
 * PinCounter records who holds it, and at most one holder may hold it.
 */
enum UsbChannelSdm450 {

    channel0("1"), channel1("2"), channel2("3"), channel3("4");

    private final String value;

    private final PinCounter counter;

    private UsbChannelSdm450(String value) {
        this.value = value;
        counter = PinCounter.create(PinCounter.PinCounterSource.Data2, "Pin.UsbChannel." + value);
    }

    /**
     * Maps to the public Channel constant of the same name; the default branch is not reached for
     * the four constants.
     */
    public final UsbControlSdm450.Channel toChannelId() {
        switch (this) {
            case channel0:
                return UsbControlSdm450.Channel.channel0;
            case channel1:
                return UsbControlSdm450.Channel.channel1;
            case channel2:
                return UsbControlSdm450.Channel.channel2;
            case channel3:
                return UsbControlSdm450.Channel.channel3;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * A holder that already has the claim fails the check, so it cannot acquire twice. A claim by
     * any other holder returns false without raising the count.
     */
    boolean tryAcquire() {
        Preconditions.checkState(counter.getLocalCount() == 0);
        counter.lock();
        try {
            if (counter.getOthersCount() > 0)
                return false;
            else {
                counter.increase();
                return true;
            }
        } finally {
            counter.unlock();
        }
    }

    boolean isEnabled() {
        int localCount = counter.getLocalCount();
        Preconditions.checkState(localCount == 0 || localCount == 1);
        return localCount == 1;
    }

    /**
     * Reads other holders' count without taking the counter lock.
     */
    boolean isInUse() {
        return counter.getOthersCount() > 0;
    }

    void release() {
        // Release also fails if any other holder shows a claim, checked again under the lock
        // before the decrease.
        Preconditions.checkState(counter.getLocalCount() == 1);
        counter.lock();
        try {
            int othersCount = counter.getOthersCount();
            int localCount = counter.getLocalCount();
            Preconditions.checkState(othersCount == 0);
            Preconditions.checkState(localCount == 1);
            counter.decrease();
        } finally {
            counter.unlock();
        }
    }

    /**
     * In UsbControlSdm450, every mode, vbus and host write follows this write, so it decides which
     * channel those writes reach.
     */
    static void writeChannel(UsbChannelSdm450 cid) throws IOException {
        PinFileSdm450.write(UsbControlPin.channel.getPath(), cid.value);
    }

    /**
     * Content is trimmed, so "3\n" gives channel2; any other content throws IllegalStateException.
     */
    static UsbChannelSdm450 readChannel() throws IOException {
        String buffer = PinFileSdm450.read(UsbControlPin.channel.getPath()).trim();
        if (buffer.equals(channel0.value))
            return channel0;
        if (buffer.equals(channel1.value))
            return channel1;
        if (buffer.equals(channel2.value))
            return channel2;
        if (buffer.equals(channel3.value))
            return channel3;
        throw new IllegalStateException("usb channel unknown content:" + buffer);
    }
}
