package com.ralvivan;

import android.util.Log;

/**
 *
 * 对外供电的pin脚，提供Gpio控制 <br/>
 * 使用计数器时，{@link #acquire()} 计数+1，引导电源打开<br/>
 *      {@link #release()} 计数-1，当计数器=0时，引导电源关闭<br/>
 *
 * @see PinCounter
 */



enum OuterPin {

    /**
     * Every entry passes false, so acquire and release always fail their precondition; only
     * powerOn, powerOff and writeValue work.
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
            counter = PinCounter.create(PinCounter.PinCounterSource.MntSdcard, "pin_" + pin.getPath());
        else
            counter = null;
    }

    public String getName(){
        return pin.getValue();
    }

    /**
     * Unlike SystemPin, direct switching is not refused here even for a counted pin.
     */
    public void powerOn(){
        pin.enable();
    }

    public void powerOff(){
        pin.disable();
    }

    /**
     * 打开此电源时，计数器+1，如果 计数器=1 则电源打开<br/>
     * 系统调用此函数后，{@link #release()} 必须严格执行 匹配的-1操作<br/>
     */
    public synchronized void acquire(){
        Preconditions.checkState(counter != null, "pin " + pin.getPath() +" connot operate with counter ,because it has no counter");

        int localCount;
        int lockLevel = 0;
        try {
            // A lock() result above zero signals success, and unlock runs only then.
            lockLevel = counter.lock();
            counter.increase();

            localCount = counter.getLocalCount();
            int globalCount = counter.getGlobalCount();

            // Powers on only when the global count steps from 0 to 1. For example, a second
            // acquire makes it 2 and changes nothing.
            if(globalCount == 1){
                pin.enable();
                Log.v(logTag, pin.getPath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globalCount + " powerOn");
            }else{
                Log.v(logTag, pin.getPath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globalCount + " do nothing");
            }
        } finally {
            if (lockLevel > 0) { //lock seccessful
                counter.unlock();
            }
        }
    }

    /**
     * 关闭此电源时，计数器-1，如果 计数器=0 则电源关闭<br/>
     * 调用此函数前必须已调用过匹配的 {@link #acquire()}<br/>
     */

    public synchronized void release(){
        Preconditions.checkState(counter != null, "pin " + this +" connot operate with counter ,because it has no counter");

        int localCount = 0;
        int lockLevel = 0;
        try {
            lockLevel = counter.lock();
            localCount = counter.getLocalCount();
            // A release with no matching acquire in this process throws before the shared count is
            // decremented.
            Preconditions.checkState(localCount > 0, pin.getPath() + " localCount should >0 ,but " + localCount);
            counter.decrease();
            localCount = counter.getLocalCount();
            int globalCount = counter.getGlobalCount();

            // Powers off only when the global count returns to 0, once the last holder has
            // released.
            if (globalCount == 0) {
                pin.disable();
                Log.v(logTag, pin.getPath() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:" + globalCount + " powerOff");
            } else {
                Log.v(logTag, pin.getPath() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:" + globalCount + " do nothing");
            }
        } finally {
            if (lockLevel > 0) { //lock seccessful
                counter.unlock();
            }
        }
    }




    public void writeValue(String value){
        pin.writeValue(value);
    }



}
