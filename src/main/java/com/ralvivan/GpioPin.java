/*
 * Names GPIO value files under /sys/ and switches them through SysfsPin. Each constant builds its
 * SysfsPin from the "/sys/" root and a relative path when the enum loads. powerOn and powerOff set
 * that pin to true or false, and write passes a raw string. getPath returns the pin's full path,
 * while getRelativePath returns the path as given.
 */
package com.ralvivan;

public enum  GpioPin implements SysfsPinSource{

    scan_in_en("/sys/","class/senter_gpio/xt_scan_in_en/value"),
    scan_trig("/sys/","class/senter_gpio/xt_scan_trig/value"),
    ldo_fb_en("/sys/","class/senter_gpio/xt_ldo_fb_en/value"),
    lf_3v3_en("/sys/","class/senter_gpio/xt_lf_en/value"),
    uart_sel_en("/sys/","class/senter_gpio/xt_uart_en/value"),
    // The pins of CountedPin, each a value file named after the pin.
    senter_gpio_3p3_en("/sys/","class/senter_gpio/senter_gpio_3p3_en/value"),
    senter_gpio_135("/sys/","class/senter_gpio/senter_gpio_135/value"),
    senter_gpio_22("/sys/","class/senter_gpio/senter_gpio_22/value"),
    senter_gpio_136("/sys/","class/senter_gpio/senter_gpio_136/value"),
    senter_gpio_23("/sys/","class/senter_gpio/senter_gpio_23/value"),
    senter_vcc_3p3_en("/sys/","class/senter_gpio/senter_vcc_3p3_en/value"),
    xt_uart_start("/sys/","class/senter_gpio/xt_uart_start/value"),
    xt_scan_3v3_en("/sys/","class/senter_gpio/xt_scan_3v3_en/value"),
    senter_vbatt_en("/sys/","class/senter_gpio/senter_vbatt_en/value"),
    senter_dc_in_en("/sys/","class/senter_gpio/senter_dc_in_en/value"),
    enable_lf_v11("/sys/","class/senter_gpio/enable_lf_v11/value"),
    senter_vcc_uart_en("/sys/","class/senter_gpio/senter_vcc_uart_en/value"),
    senter_uart_sw("/sys/","class/senter_gpio/senter_uart_sw/value"),



    ;


    /**
     * Both root and relative path go to SysfsPin.create, and getPath asks the resulting pin for
     * its path rather than joining the strings here.
     */
    GpioPin(String sysfsRoot,String path) {
        // Only the relative part is kept, so getRelativePath returns it without the "/sys/" root.
        this.path=path;
        pin=SysfsPin.create(sysfsRoot, path);
    }
    private final String path;

    private final SysfsPin pin;
    @Override
    public String getPath() {
        return pin.getPath();
    }
    /**
     * powerOn and powerOff hand a boolean to SysfsPin.set, so the text written for each state is
     * decided there, not in this enum.
     */
    public void powerOn(){
        pin.set(true);
    }
    public void powerOff(){
        pin.set(false);
    }

    /**
     * write passes the string to the pin unchanged, bypassing the boolean mapping of set.
     */
    public void write(String s){
        pin.write(s);
    }

    public String getRelativePath() {
        return path;
    }
    private static final String SYSFS_ROOT = "/sys/";
}
