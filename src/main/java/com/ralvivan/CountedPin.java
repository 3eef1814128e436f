/*
 * Wraps board GPIO pins so that each one is switched in exactly one of two ways: through a shared
 * use count, or directly. Pins built with countable true get a PinCounter. For those,
 * increaseUseCount turns the pin on when the global count rises to 1, and decreaseUseCount turns
 * it off when the count falls to 0; each call runs under the counter's lock and the constant's
 * monitor. Pins without a counter reject the counted calls and accept powerOn and powerOff, while
 * counted pins reject those direct calls.
 */
package com.ralvivan;

import android.util.Log;

import java.io.File;

enum CountedPin {

    senter_gpio_3p3_en(GpioPin.senter_gpio_3p3_en, false),
    senter_gpio_135(GpioPin.senter_gpio_135, false),
    senter_gpio_22(GpioPin.senter_gpio_22, false),
    senter_gpio_136(GpioPin.senter_gpio_136, false),
    senter_gpio_23(GpioPin.senter_gpio_23, false),
    senter_vcc_3p3_en(GpioPin.senter_vcc_3p3_en, false),
    xt_uart_start(GpioPin.xt_uart_start, false),
    xt_scan_3v3_en(GpioPin.xt_scan_3v3_en, false),

    /**
     * Only these two constants are countable; every other pin is switched directly.
     */
    senter_vbatt_en(GpioPin.senter_vbatt_en, true),
    senter_dc_in_en(GpioPin.senter_dc_in_en, true),
    enable_lf_v11(GpioPin.enable_lf_v11, false),
    senter_vcc_uart_en(GpioPin.senter_vcc_uart_en, false),
    senter_uart_sw(GpioPin.senter_uart_sw, false);

    private GpioPin pin;
    private final PinCounter counter;

    /**
     * The counter name is "pin_" plus the pin's path, so each countable pin keeps its own count.
     */
    CountedPin(GpioPin pin, boolean countable) {
        this.pin = pin;
        if (countable)
            this.counter = PinCounter.create(PinCounter.PinCounterSource.Data2, "pin_" + pin.getRelativePath());
        else
            this.counter = null;
    }

    public String getRelativePath() {
        return pin.getRelativePath();
    }

    /**
     * Example with two users: the first call raises the global count from 0 to 1 and powers the
     * pin on; the second brings it to 2 and leaves the pin alone.
     */
    public synchronized void increaseUseCount() {
        Preconditions.checkState(counter != null, "pin " + pin.getRelativePath() + " connot operate with counter ,because it has no counter");
        int lockLevel = 0;
        try {
            // lockLevel keeps the result of lock(). The finally block unlocks only when it is
            // positive, so a lock that was never taken is never released.
            lockLevel = counter.lock();
            counter.increase();
            int localCount = counter.getLocalCount();
            int globalValue = counter.getGlobalCount();
            // The count is read after increase, so a value of 1 means this call was the first use.
            if (globalValue == 1) {
                pin.powerOn();
                Log.v(logTag, pin.getRelativePath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globalValue + " powerOn");
            } else {
                Log.v(logTag, pin.getRelativePath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globalValue + " do nothing");
            }
        } finally {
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
            // Refuses to decrease when the local count is already 0, so the count can never be
            // driven below zero from here.
            Preconditions.checkState(localCount > 0, pin.getRelativePath() + " localCount should >0 ,but " + localCount);
            counter.decrease();
            localCount = counter.getLocalCount();
            int globalValue = counter.getGlobalCount();
            // Continuing the two-user example: the first decrease leaves a count of 1 and the pin
            // on; the second reaches 0 and powers the pin off.
            if (globalValue == 0) {
                pin.powerOff();
                Log.v(logTag, pin.getRelativePath() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:" + globalValue + " powerOff");
            } else {
                Log.v(logTag, pin.getRelativePath() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCount + " globleValue:" + globalValue + " do nothing");
            }
        } finally {
            if (lockLevel > 0) {
                counter.unlock();
            }
        }
    }

    public void powerOn() {
        Preconditions.checkState(counter == null, "pin " + this + " connot operate directly");
        pin.powerOn();
    }

    public void powerOff() {
        Preconditions.checkState(counter == null, "pin " + this + " connot operate directly");
        pin.powerOff();
    }

    /**
     * Checks only that a file exists at the pin's full path; the pin's value is never read.
     */
    public boolean isDevicePresent() {
        File file = new File(pin.getPath());
        if (file.exists()) {
            return true;
        }
        return false;
    }

    private static final String logTag = "PinSDM450";

}
