/*
 * Wraps the Qingdao sysfs pins; ldo_fb_en is the only constant given a PinCounter, kept under the
 * Data2 source, so several handles can share it. Uncounted pins are switched directly, and powerOn
 * and powerOff refuse a counted pin, which forces it through increaseUseCount and
 * decreaseUseCount. Those two methods lock the counter, update it, and switch the pin only when
 * the global count reaches 1 or 0, releasing the lock in a finally block.
 */
package com.ralvivan;

import android.util.Log;

enum CountedPinQingdao//被计数的PIN类型
{
	scan_in_en(SysfsPinQingdao.scan_in_en,false),//scan_in_en
	scan_trig(SysfsPinQingdao.scan_trig,false),//trigger
	ldo_fb_en(SysfsPinQingdao.ldo_fb_en,true),//LDO_FB_EN
	switch_05a_en3(SysfsPinQingdao.switch_05a_en3,false),//SWITCH_0_5A_EN
	usb_dcdc_15a_en(SysfsPinQingdao.usb_dcdc_15a_en,false);//USB_DCDC_1_5A_EN

	
	CountedPinQingdao(final SysfsPinQingdao pin,final boolean bUseCounter) {
		this.pin = pin;
		// The counter is named "pin_" plus the relative path, so each counted pin keeps its own
		// count.
		if(bUseCounter)
			counter = PinCounter.create(PinCounter.PinCounterSource.Data2, "pin_"+pin.getRelativePath());
		else
			counter=null;
	}
	
	public String getPath() {
		return pin.getPath();
	}
	
	public void powerOn() {
			// Direct switching is allowed only for pins without a counter; ldo_fb_en fails this
			// check.
			Preconditions.checkState(counter == null, "pin " + this + " connot operate directly");
			pin.powerOn();
	}

	public void powerOff() {
			Preconditions.checkState(counter == null, "pin " + this + " connot operate directly");
			pin.powerOff();
	}

	public void write(final String strValue) {
		pin.write(strValue);
	}
	
	private SysfsPinQingdao					pin;
	private final PinCounter	counter;
	private static final String	TAG			= "PinOuter";	
	/**
	 * 增加使用次数，当起到1的作用时，内部自动上电
	 */
	public synchronized void increaseUseCount() {
			Preconditions.checkState(counter != null, "pin "+pin.getRelativePath() + " connot operate with counter ,because it has no counter");
			// lockLevel stays 0 if lock() throws or returns 0. unlock runs only for a positive level.
			int lockLevel = 0;
			try {
				final int globalCount;
				final int localCount;
				lockLevel = counter.lock();
				counter.increase();
			localCount = counter.getLocalCount();
			globalCount = counter.getGlobalCount();
			// Power goes on only for the first holder: a global count going from 0 to 1 switches
			// the pin on, while 1 to 2 only logs.
			if (globalCount == 1) {
				pin.powerOn();

				Log.v(TAG, pin.getRelativePath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globalCount + " powerOn");
			}
			else {
				Log.v(TAG, pin.getRelativePath() + " increaseUseCount_PowerOnIfNeed: localCount:" + localCount + " globleCount:" + globalCount + " do nothing");
			}
		}
		finally {
			if (lockLevel > 0) {
				counter.unlock();
			}
		}
		
	}

	/**
	 * 减少使用次数，当起到0的作用时，内部自动下电
	 */
	public synchronized void decreaseUseCount() {
			Preconditions.checkState(counter != null, "pin "+ this + " connot operate with counter ,because it has no counter");	
			int lockLevel = 0;
			try {
				final int globalCount;
				final int localCount;
				lockLevel = counter.lock();
			localCount = counter.getLocalCount();//内存中的计数值
			// A count already at zero fails here; the finally block still unlocks.
			Preconditions.checkState(localCount > 0, pin.getRelativePath()+ " localCount should >0 ,but " + localCount);

			counter.decrease();//减少使用计数值
			final int localCountAfter = counter.getLocalCount();//内存中的计数值
			globalCount = counter.getGlobalCount();
			// Power goes off only when the last holder leaves, e.g. 1 to 0; a change from 3 to 2
			// only logs.
			if (globalCount == 0) {
				pin.powerOff();
				Log.v(TAG, pin.getRelativePath() + " decreaseUseCount_PowerOffIfNeed: localCount:" + localCountAfter + " globleValue:" + globalCount + " powerOff");
			}
			else {
				Log.v(TAG, pin.getRelativePath()+ " decreaseUseCount_PowerOffIfNeed: localCount:" + localCountAfter + " globleValue:" + globalCount + " do nothing");
			}
		}finally {
			if (lockLevel > 0) {
				counter.unlock();
			}
		}
	}
}
