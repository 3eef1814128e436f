/*
 * Maps the five Qingdao control pins to value files under /sys/class/senter_ctrl, creating a
 * SysfsPin handle for each constant at enum load. powerOn, powerOff and write forward to that
 * handle, and the relative path kept beside it feeds the log lines and counter names in
 * CountedPinQingdao.
 */
package com.ralvivan;

/**
 * gpio控制
 */
public enum SysfsPinQingdao implements SysfsPinSource {
	scan_in_en("/sys/", "class/senter_ctrl/SCAN_IN_EN/value"),
	scan_trig("/sys/", "class/senter_ctrl/SCAN_TRIG/value"),
	ldo_fb_en("/sys/", "class/senter_ctrl/LDO_FB_EN/value"),
	switch_05a_en3("/sys/", "class/senter_ctrl/SWITCH_0.5A_EN3/value"),
	usb_dcdc_15a_en("/sys/", "class/senter_ctrl/USB_DCDC_1.5A_EN/value");

	@Override public String getPath() {
		return pinHandle.getPath();
	}
	
	/**
	 * The on/off encoding written to the file is left to SysfsPin.set.
	 */
	public void powerOn() {
		pinHandle.set(true);
	}

	public void powerOff() {
		pinHandle.set(false);
	}
	
	public void write(final String strValue) {
		pinHandle.write(strValue);
	}

	SysfsPinQingdao(final String baseName, final String sysfsPinName) {
		relativePath = sysfsPinName;
		pinHandle = SysfsPin.create(baseName, sysfsPinName);
	}
	
	public String getRelativePath() {
		return relativePath;
	}

	private final String		relativePath;//相对路径
	private final SysfsPin		pinHandle;
	private static final String	BASE_PATH	= "/sys/";
}
