/*
 * Wraps each hardware pin. Pins built with hasCount true are shared rails whose power follows a
 * PinCounter reference count, while the others are switched directly. increaseUseCount powers a
 * rail on when the global count reaches 1, and decreaseUseCount powers it off when the count
 * reaches 0. Both run on the constant's monitor and inside the counter's own lock, so the count
 * change and the power switch happen together. powerOn and powerOff are allowed only on uncounted
 * pins. write goes to the hardware pin with no counter check.
 */
package com.ralvivan;

import android.util.Log;

enum Pin {

    /**
     * Uncounted pins, switched only through powerOn, powerOff and write.
     */
    gpio_bb2(HardwarePin.gpio_bb2, false),
    gpio_bb3(HardwarePin.gpio_bb3, false),
    gpio_fb2(HardwarePin.gpio_fb2, false),
    gpio_fb3(HardwarePin.gpio_fb3, false),
    gpio_ir2(HardwarePin.gpio_ir2, false),
    gpio_ir3(HardwarePin.gpio_ir3, false),
    scan_in_en(HardwarePin.scan_in_en, false),
    scan_trig(HardwarePin.scan_trig, false),

    ldo_ir_en(HardwarePin.ldo_ir_en, false),
    /**
     * The four pins with hasCount true; only they accept the use-count methods.
     */
    ldo_fb_en(HardwarePin.ldo_fb_en, true),
    switch_vbat_15a_en(HardwarePin.switch_vbat_15a_en, true),
    usb_dcdc_25a_en(HardwarePin.usb_dcdc_25a_en, true),
    ldo_bb_en(HardwarePin.ldo_bb_en, true),
    uart_sel1_en(HardwarePin.uart_sel1_en, false),


    stm8_enable(HardwarePin.stm8_enable, false),
    stm8_road_select(HardwarePin.stm8_road_select, false),
    stm8_baud_value(HardwarePin.stm8_baud_value, false);

    private static final String LOG_TAG = "PinSDM450";
    private HardwarePin hwPin;
    private final PinCounter counter;

    /**
     * A counted pin gets a PinCounter keyed "pin_" plus the hardware pin's relative path. An
     * uncounted pin keeps a null counter, so the use-count methods fail their state check on it.
     */
    Pin(HardwarePin hwPin, boolean hasCount) {
        this.hwPin = hwPin;

        if (hasCount) {
            counter = PinCounter.create(PinCounter.PinCounterSource.Data2, "pin_" + hwPin.getRelativePath());
        } else {
            counter = null;
        }
    }

    public String getName() {
        return hwPin.getName();
    }


    /**
     * Example: another holder already uses the pin (global 1); this increase makes it 2, so the
     * pin is not switched again. Only the 0-to-1 step powers on.
     */
    public synchronized void increaseUseCount() {
        Preconditions.checkState(counter != null, "pin " + hwPin.getRelativePath() + " connot operate with counter ,because it has no counter");
        int lockLevel = 0;
        try {
            lockLevel = counter.lock();
            counter.increase();
            int localCount = counter.getLocalCount();
            int globalCount = counter.getGlobalCount();
            // the first user across all holders switches the pin on
            if (globalCount == 1) {
                hwPin.powerOn();
                Log.v(LOG_TAG, hwPin.getRelativePath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globalCount + " powerOn");
            } else {
                Log.v(LOG_TAG, hwPin.getRelativePath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globalCount + " do nothing");
            }
        } finally {
            // Unlock pairs only with a lock() call that returned a positive value. If lock()
            // throws, lockLevel stays 0 and nothing is unlocked.
            if (lockLevel > 0) {
                counter.unlock();
            }
        }
    }


    public synchronized void decreaseUseCount() {
        Preconditions.checkState(counter != null, "pin " + this + " connot operate with counter ,because it has no counter");
        int lockLevel = 0;
        try {
            lockLevel = counter.lock();
            int localCount = counter.getLocalCount();
            // The holder must own a use before dropping one, so it cannot take away another
            // holder's use.
            Preconditions.checkState(localCount > 0, hwPin.getRelativePath() + " localCount should >0 ,but " + localCount);
            counter.decrease();
            localCount = counter.getLocalCount();
            int globalCount = counter.getGlobalCount();
            // the last user across all holders switches the pin off
            if (globalCount == 0) {
                hwPin.powerOff();
                Log.v(LOG_TAG, hwPin.getRelativePath() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:" + globalCount + " powerOff");
            } else {
                Log.v(LOG_TAG, hwPin.getRelativePath() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:" + globalCount + " do nothing");
            }
        } finally {
            if (lockLevel > 0) {
                counter.unlock();
            }
        }
    }

    /**
     * Counted pins are refused here so a direct switch cannot bypass their use count.
     */
    public void powerOn() {
        Preconditions.checkState(counter == null, "pin " + this + " connot operate directly");
        hwPin.powerOn();
    }

    public void powerOff() {
        Preconditions.checkState(counter == null, "pin " + this + " connot operate directly");
        hwPin.powerOff();
    }

    public void write(String value) {
        hwPin.write(value);
    }
}
