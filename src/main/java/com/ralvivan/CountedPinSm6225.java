/*
 * Wraps a fixed set of GPIO pins so that each is switched either directly or through a shared
 * PinCounter. Counted pins use increaseUseCount and decreaseUseCount, which change the count under
 * the counter's lock and switch the pin on at a global count of 1 and off at 0. Direct pins use
 * powerOn and powerOff, and each path first checks that the pin is of the matching kind.
 */
package com.ralvivan;

import com.ralvivan.PinCounter.PinCounterSource;

import android.util.Log;

enum CountedPinSm6225 {
    scan_in_en(GpioPin.scan_in_en,false),
    scan_trig(GpioPin.scan_trig,false),
    ldo_fb_en(GpioPin.ldo_fb_en,false),
    lf_3v3_en(GpioPin.lf_3v3_en,false),
    uart_sel_en(GpioPin.uart_sel_en,false),

    ;
    private GpioPin pin;
    private final PinCounter counter;
    /**
     * hasCounter picks the mode. With true, a counter is created under Data2, keyed by "pin_" plus
     * the relative path, e.g. "pin_class/senter_gpio/xt_scan_trig/value" for scan_trig. With false
     * the counter stays null and only the direct methods pass their checks.
     */
    CountedPinSm6225(GpioPin pin,boolean hasCounter) {
        this.pin=pin;
        counter=hasCounter? PinCounter.create(PinCounterSource.Data2,"pin_"+pin.getRelativePath()):null;
    }

    public String getPath() {
        return pin.getPath();
    }

    /**
     * Holds both the constant's monitor and the counter lock. The increase happens before the
     * counts are read, so the test below sees the value after this call. Power is switched on only
     * when the global count reads exactly 1; any other value just logs.
     */
    public synchronized void increaseUseCount() {
        Preconditions.checkState(counter != null, "pin " + pin.getRelativePath() + " connot operate with counter ,because it has no counter");
        int localCount;
        int globalCount;
        int lockLevel = 0;
        try {
            lockLevel = counter.lock();
            counter.increase();
            localCount =counter.getLocalCount();
            globalCount=counter.getGlobalCount();
            if (globalCount == 1) {
                pin.powerOn();
                Log.v(TAG, pin.getRelativePath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount +  " globleCount:" + globalCount + " powerOn");
            } else {
                Log.v(TAG, pin.getRelativePath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globalCount + " do nothing");
            }
        } finally {
            // If lock throws, lockLevel stays 0 and no unlock is attempted.
            if (lockLevel > 0) {
                counter.unlock();
            }
        }
    }

    public synchronized void decreaseUseCount() {
        Preconditions.checkState(counter != null, "pin " + this + " connot operate with counter ,because it has no counter");
        int localCount;
        int globalCount;
        int lockLevel = 0;
        try {
            lockLevel = counter.lock();
            localCount=counter.getLocalCount();
            // The local count is checked before decreasing, so a caller cannot give back more uses
            // than it took here. The check sits inside the try, so the finally block still unlocks
            // the counter.
            Preconditions.checkState(localCount > 0, pin.getRelativePath() + " localCount should >0 ,but " + localCount);
            counter.decrease();
            localCount=counter.getLocalCount();
            globalCount=counter.getGlobalCount();
            // Power goes off only when the global count reads 0 after this decrease; at any other
            // count the pin keeps its state.
            if(globalCount == 0 ){
                pin.powerOff();
                Log.v(TAG,pin.getRelativePath()+" decreaseUseCount_PowerOffIfNeed: localCount:" + localCount  + " globleValue:"+globalCount+ " powerOff");
            }else {
                Log.v(TAG,pin.getRelativePath()+" decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:"+globalCount+ " do nothing");
            }
        }finally {
            if(lockLevel>0){
                counter.unlock();
            }
        }
    }

    /**
     * Direct switching is refused for counted pins, so a counted pin's state changes only through
     * its use count.
     */
    public void powerOn(){
        Preconditions.checkState(counter==null,"pin "+this+" connot operate directly");
        pin.powerOn();
    }
    public void powerOff(){
        Preconditions.checkState(counter==null,"pin "+this+" connot operate directly");
        pin.powerOff();
    }
    private static final String TAG="PinSM6225_S917v18";

    public void write(String s) {
        pin.write(s);
    }
}
