/*
 * Maps five board control pins to sysfs value files under /sys/ and switches each through a
 * SysfsPin built from that root and the pin's relative path. powerOn and powerOff set the pin true
 * or false, and write passes a raw string through. getPath returns the SysfsPin's path, while
 * getRelativePath returns the part after the root.
 */
package com.ralvivan;

public enum SysfsGpio implements SysfsPinSource {
    scan_in_en("/sys/", "class/senter_gpio/xt_scan_in_en/value"),
    scan_trig("/sys/", "class/senter_gpio/xt_scan_1v8_3v3_en/value"),
    ldo_fb_en("/sys/", "class/senter_gpio/xt_ldo_fb_en/value"),
    lf_3v3_en("/sys/", "class/senter_gpio/xt_lf_3v3_en/value"),
    uart_sel_en("/sys/", "class/senter_gpio/xt_uart_sel_en/value");
    ;

    private SysfsGpio(String sysf, String path) {
        this.path = path;
        this.sysfsControl = SysfsPin.create(sysf, path);
    }

    private final String path;
    private final SysfsPin sysfsControl;

    @Override
    public String getPath() {
        return sysfsControl.getPath();
    }

    public void powerOn() {
        sysfsControl.set(true);
    }

    public void powerOff() {
        sysfsControl.set(false);
    }

    /**
     * The string is written unchanged. No check against the power state happens here.
     */
    public void write(String value) {
        sysfsControl.write(value);
    }

    public String getRelativePath() {
        return path;
    }

    private final static String sysRoot = "/sys/";
}
