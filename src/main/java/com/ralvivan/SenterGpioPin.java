package com.ralvivan;

/**
 * 对外供电的pin脚，不采用计数器方式，仅仅提供Gpio控制
 *
 */
public enum SenterGpioPin implements SysfsPinSource{
    /**
     * Each entry splits its sysfs path into a root prefix and a relative path. getRelativePath
     * returns only the relative part.
     */
    scan_in_en("/sys/","class/senter_gpio/xt_scan_in_en/value"),
    scan_trig("/sys/","class/senter_gpio/xt_scan_1v8_3v3_en/value"),
    ldo_fb_en("/sys/","class/senter_gpio/xt_ldo_fb_en/value"),
    uart_sel_en("/sys/","class/senter_gpio/xt_uart_sel_en/value"),
    lf_3v3_en("/sys/","class/senter_gpio/xt_lf_3v3_en/value"),
    ;

    private final String path;
    private final SysfsPin sysfs;
    private static final String sysfsRoot = "/sys/";
    SenterGpioPin(String prefix, String path){
        this.path = path;
        this.sysfs = SysfsPin.create(prefix, path);
    }


    @Override
    public String getPath() {
        return sysfs.getPath();
    }

    /**
     * No counter is kept, so any caller's powerOff switches the line off regardless of who enabled
     * it.
     */
    public void powerOn() {
        sysfs.set(true);
    }

    public void powerOff() {
        sysfs.set(false);
    }

    public void write(String value) {
        sysfs.write(value);
    }

    public String getRelativePath() {
        return path;
    }
}
