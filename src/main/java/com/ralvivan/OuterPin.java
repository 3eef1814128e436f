package com.ralvivan;

import android.util.Log;

/**
 *
 * 对外供电的pin脚，提供Gpio控制 <br/>
 * 使用计数器时，{@link #increaseUseCount()} 计数+1，引导电源打开<br/>
 *      {@link #decreaseUseCount()} 计数-1，当计数器=0时，引导电源关闭<br/>
 *
 * @see PinCounter
 */



enum OuterPin {

    /**
     * Every entry passes false, so increaseUseCount and decreaseUseCount always fail their
     * precondition; only powerOn, powerOff and write work.
     */
    scan_in_en(SenterGpioPin.scan_in_en,false),
    scan_trig(SenterGpioPin.scan_trig,false),
    ldo_fb_en(SenterGpioPin.ldo_fb_en,false),
    uart_sel_en(SenterGpioPin.uart_sel_en,false),
    lf_3v3_en(SenterGpioPin.lf_3v3_en,false),

    ;
    private static final String logTag = "PinOuter";
    private SenterGpioPin pin;
    private final PinCounter counter;

    /**
     * @param enableCounter  是否使用计数器
     */

    OuterPin(SenterGpioPin id, boolean enableCounter){
        pin = id;
        if(enableCounter)
            counter = PinCounter.create(PinCounter.PinCounterSource.MntSdcard, "pin_" + pin.getRelativePath());
        else
            counter = null;
    }

    public String getPath(){
        return pin.getPath();
    }

    /**
     * Unlike SystemPin, direct switching is not refused here even for a counted pin.
     */
    public void powerOn(){
        pin.powerOn();
    }

    public void powerOff(){
        pin.powerOff();
    }

    /**
     * 打开此电源时，计数器+1，如果 计数器=1 则电源打开<br/>
     * 系统调用此函数后，{@link #decreaseUseCount()} 必须严格执行 匹配的-1操作<br/>
     */
    public synchronized void increaseUseCount(){
        Preconditions.checkState(counter != null, "pin " + pin.getRelativePath() +" connot operate with counter ,because it has no counter");

        int localCount;
        int lockLevel = 0;
        try {
            // A lock() result above zero signals success, and unlock runs only then.
            lockLevel = counter.lock();
            counter.increase();

            localCount = counter.getLocalCount();
            int globalCount = counter.getGlobalCount();

            // Powers on only when the global count steps from 0 to 1. For example, a second
            // increaseUseCount makes it 2 and changes nothing.
            if(globalCount == 1){
                pin.powerOn();
                Log.v(logTag, pin.getRelativePath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globalCount + " powerOn");
            }else{
                Log.v(logTag, pin.getRelativePath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globalCount + " do nothing");
            }
        } finally {
            if (lockLevel > 0) { //lock seccessful
                counter.unlock();
            }
        }
    }

    /**
     * 关闭此电源时，计数器-1，如果 计数器=0 则电源关闭<br/>
     * 调用此函数前必须已调用过匹配的 {@link #increaseUseCount()}<br/>
     */

    public synchronized void decreaseUseCount(){
        Preconditions.checkState(counter != null, "pin " + this +" connot operate with counter ,because it has no counter");

        int localCount = 0;
        int lockLevel = 0;
        try {
            lockLevel = counter.lock();
            localCount = counter.getLocalCount();
            // A decrease with no matching increase in this process throws before the shared count
            // is decremented.
            Preconditions.checkState(localCount > 0, pin.getRelativePath() + " localCount should >0 ,but " + localCount);
            counter.decrease();
            localCount = counter.getLocalCount();
            int globalCount = counter.getGlobalCount();

            // Powers off only when the global count returns to 0, once the last holder has
            // released.
            if (globalCount == 0) {
                pin.powerOff();
                Log.v(logTag, pin.getRelativePath() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:" + globalCount + " powerOff");
            } else {
                Log.v(logTag, pin.getRelativePath() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:" + globalCount + " do nothing");
            }
        } finally {
            if (lockLevel > 0) { //lock seccessful
                counter.unlock();
            }
        }
    }




    public void write(String value){
        pin.write(value);
    }



}
