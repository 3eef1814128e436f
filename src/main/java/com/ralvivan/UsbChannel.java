/*
 * Represents the four USB hub channels, each with its own PinCounter used as an exclusive claim
 * across holders. tryAcquire takes the claim only when no other holder counts on it, isEnabled
 * reports this process's claim, and disable gives it back. writeChannel and readChannel select or
 * read the active channel through the channel node, whose content is the channel's value string.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbChannel {
    channel0("1"),
    channel1("2"),
    channel2("3"),
    channel3("4");

    private final String value;
    private final PinCounter counter;
    private UsbChannel(String value) {
        this.value = value;
        // The counter name includes the value, so each channel counts separately.
        this.counter = PinCounter.create(PinCounter.PinCounterSource.Data2, "Pin.UsbChannel." + value);
    }

    public final UsbControlHandle.UsbChannelId toChannelId() {
        switch(this){
            case channel0: return UsbControlHandle.UsbChannelId.channel0;
            case channel1: return UsbControlHandle.UsbChannelId.channel1;
            case channel2: return UsbControlHandle.UsbChannelId.channel2;
            case channel3: return UsbControlHandle.UsbChannelId.channel3;
            default:
                throw new IllegalStateException();
        }
    }


    boolean tryAcquire(){
        // Throws if this process already holds the claim; a channel is claimed at most once here.
        Preconditions.checkState(counter.getLocalCount() == 0);
        boolean succ = false;
        // The check of other holders and the increase happen while locked, so they are taken
        // together.
        this.counter.lock();
            try {
                succ = counter.getOthersCount() <= 0;
                if (succ){
                    counter.increase();
                }
            } finally {
                counter.unlock();
            }
        return  succ;
    }

    boolean isEnabled(){
        int localCount = counter.getLocalCount();
        // A local count outside 0 and 1 breaks the one-claim rule and throws.
        Preconditions.checkState(localCount ==0 || localCount ==1);
        return 1 == localCount;
    }

    boolean isInUse(){
        int othersCount = counter.getOthersCount();
        return othersCount > 0;
    }

    void disable(){
        // Requires this process to hold the claim; inside the lock it also throws if any other
        // holder's count appears.
        Preconditions.checkState(counter.getLocalCount() == 1);
        counter.lock();
            try{
                int othersCount = counter.getOthersCount();
                int localCount = counter.getLocalCount();
                Preconditions.checkState(othersCount == 0);
                Preconditions.checkState(localCount == 1);
                counter.decrease();
            }finally {
                counter.unlock();
            }




    }

    static void writeChannel(UsbChannel channel) throws IOException {
        PinFileIo.writeFile(UsbSysfsNode.channel.getPath(), channel.value);
    }

    static UsbChannel readChannel() throws IOException {
        // Whitespace such as a trailing newline is trimmed before matching; for example "3\n"
        // gives channel2.
        String value = PinFileIo.readFile(UsbSysfsNode.channel.getPath()).trim();
        if(value.equals(channel0.value)){
            return channel0;
        }else if(value.equals(channel1.value)){
            return channel1;
        }else if(value.equals(channel2.value)){
            return channel2;
        }else if(value.equals(channel3.value)){
            return channel3;
        }else{
            throw new IllegalStateException("usb channel unknown content:" + value);
        }
    }
}
