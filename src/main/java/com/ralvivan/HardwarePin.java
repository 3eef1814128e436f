/*
 * Lists sysfs control files as pins: each constant builds a SysfsPin from the root "/sys/" and a
 * relative path, and passes power switching and raw writes to it. Most constants point at value
 * files under class/senter_ctrl, and the last three at stm8 attributes of one i2c device.
 */
package com.ralvivan;

public enum HardwarePin implements SysfsPinSource {
	gpio_bb2("/sys/", "class/senter_ctrl/GPIO_BB2/value"),
	gpio_bb3("/sys/", "class/senter_ctrl/GPIO_BB3/value"),
	gpio_fb2("/sys/", "class/senter_ctrl/GPIO_FB2/value"),
	gpio_fb3("/sys/", "class/senter_ctrl/GPIO_FB3/value"),
	gpio_ir2("/sys/", "class/senter_ctrl/GPIO_IR2/value"),
	gpio_ir3("/sys/", "class/senter_ctrl/GPIO_IR3/value"),
	scan_in_en("/sys/", "class/senter_ctrl/SCAN_IN_EN/value"),
	scan_trig("/sys/", "class/senter_ctrl/SCAN_TRIG/value"),
	ldo_ir_en("/sys/", "class/senter_ctrl/LDO_IR_EN/value"),
	ldo_fb_en("/sys/", "class/senter_ctrl/LDO_FB_EN/value"),
	switch_vbat_15a_en("/sys/", "class/senter_ctrl/SWITCH_VBAT_1.5A_EN/value"),
	usb_dcdc_25a_en("/sys/", "class/senter_ctrl/USB_DCDC_2.5A_EN/value"),
	ldo_bb_en("/sys/", "class/senter_ctrl/LDO_BB_EN/value"),
	uart_sel1_en("/sys/", "class/senter_ctrl/UART_SEL1_EN/value"),
	
	stm8_enable("/sys/", "bus/i2c/devices/5-0030/stm8_enable"),
	stm8_road_select("/sys/", "bus/i2c/devices/5-0030/stm8_road_select"),
	stm8_baud_value("/sys/","bus/i2c/devices/5-0030/stm8_baud_value"),
	;
	
	private final static String SYS_ROOT = "/sys/";
	private final String path;
	private final SysfsPin pinControl;
	private HardwarePin(String root, String valuePathWithoutRoot) {
		// Keeps the relative part as given for getRelativePath, while getPath reports whatever
		// form SysfsPin.create built.
		this.path = valuePathWithoutRoot;
		pinControl=SysfsPin.create(root, valuePathWithoutRoot);
	}
	@Override
	public String getPath() {
		return pinControl.getPath();
	}

	/**
	 * powerOn and powerOff write a boolean through the pin, while write passes raw text, which
	 * the stm8 route and baud values need.
	 */
	public void powerOn() {
		pinControl.set(true);
	}

	public void powerOff() {
		pinControl.set(false);
	}
	
	public void write(String value){
		pinControl.write(value);
	}
	/**
	 * For gpio_bb2 this gives class/senter_ctrl/GPIO_BB2/value, without the "/sys/" root.
	 */
	public String getRelativePath() { return path;}
	public String getName() { return name();}
}
