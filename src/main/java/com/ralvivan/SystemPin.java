package com.ralvivan;

import android.util.Log;

/**
 *
 * 板载的gpio信息，但是有些gpio被多个进程/应用 独立打开与关闭。<br/>
 * 为解决开关冲突，提供一个实现 <b>计数器<b/>的方式来协调。<br/>
 * 调用{@link #increaseUseCount()} 计数+1，引导电源打开<br/>
 * 调用{@link #decreaseUseCount()} 计数-1，当计数器=0时，引导电源关闭<br/>
 *
 * @see PinCounter
 */

enum  SystemPin {
    /**
     * Every entry passes false, so no entry has a counter: increaseUseCount and decreaseUseCount
     * fail their precondition, and only powerOn, powerOff and write work.
     */
    scan_in_en(SysfsGpio.scan_in_en,false),
    scan_trig(SysfsGpio.scan_trig,false),
    ldo_fb_en(SysfsGpio.ldo_fb_en,false),
    lf_3v3_en(SysfsGpio.lf_3v3_en,false),
    uart_sel_en(SysfsGpio.uart_sel_en,false)
    ;
    private static final String logTag = "PinSM6125_S917v16";
    private SysfsGpio gpio;
    private final PinCounter counter;

    /**
     * @param enableCounter  是否使用计数器
     */

    SystemPin(SysfsGpio id, boolean enableCounter){
        gpio = id;
        if(enableCounter)
            counter = PinCounter.create(PinCounter.PinCounterSource.Data2, "pin_" + gpio.getRelativePath());
        else
            counter = null;
    }

    public String getPath(){
        return gpio.getPath();
    }


    /**
     * 打开此电源时，计数器+1，如果 计数器=1 则电源打开<br/>
     * 系统调用此函数后，{@link #decreaseUseCount()} 必须严格执行 匹配的-1操作<br/>
     */
    public synchronized void increaseUseCount(){
        // Only counted pins may use this; a pin without a counter must be switched with powerOn
        // and powerOff.
        Preconditions.checkState(counter != null, "pin " + gpio.getRelativePath() +" connot operate with counter ,because it has no counter");

        int localCount;

        int globalCount = 0;
        int lockLevel = 0;
        try {
            // A lock() result above zero means the lock was taken, and the finally block unlocks
            // only in that case.
            lockLevel = counter.lock();
            counter.increase();

            localCount = counter.getLocalCount();
            globalCount = counter.getGlobalCount();

            // Power turns on only when the global count steps from 0 to 1. For example, a second
            // holder raises it to 2 and the pin is left as it is.
            if(globalCount == 1){
                gpio.powerOn();
                Log.v(logTag, gpio.getRelativePath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globalCount + " powerOn");
            }else{
                Log.v(logTag, gpio.getRelativePath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globalCount + " do nothing");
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
            // A decrease with no matching increase in this process throws before the decrement, so
            // this holder cannot lower the shared count below its own share.
            Preconditions.checkState(localCount > 0, gpio.getRelativePath() + " localCount should >0 ,but " + localCount);
            counter.decrease();
            localCount = counter.getLocalCount();
            int globalCount = counter.getGlobalCount();

            // Power turns off only when the global count returns to 0, that is, when the last
            // holder releases.
            if (globalCount == 0) {
                gpio.powerOff();
                Log.v(logTag, gpio.getRelativePath() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:" + globalCount + " powerOff");
            } else {
                Log.v(logTag, gpio.getRelativePath() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:" + globalCount + " do nothing");
            }
        } finally {
            if (lockLevel > 0) { //lock seccessful
                counter.unlock();
            }


        }
    }



    public void powerOn(){
        // Direct switching is refused for counted pins, so it cannot override the holders tracked
        // by the counter.
        Preconditions.checkState(counter == null, "pin " + this +" connot operate directly");
        gpio.powerOn();
    }

    public void powerOff(){
        Preconditions.checkState(counter == null, "pin " + this +" connot operate directly");
        gpio.powerOff();
    }

    public void write(String value){
        gpio.write(value);
    }



}
