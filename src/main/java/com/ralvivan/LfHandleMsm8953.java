/*
 * Controls the LF module by switching its supply pin and the UART select pin on in setModel and
 * off in reverse order in powerOff. It uses the serial port path named for UHF.
 */
package com.ralvivan;

import java.util.Set;

final class LfHandleMsm8953 extends ReaderContext.ModuleFactory.LfApi {
    private static final String logTag = "HandleOfLf";

    @Override
    public String getSerialPortPath() {
        return  SerialPortPathMsm8953.ttyHS1_Uhf.getPath();
    }

    @Override
    public void setModel(ReaderContext.ModuleFactory.LfApi.Model model) {
        // Both pins are switched on for every model value, including null, since the argument is
        // not read.
        OuterPin.lf_3v3_en.powerOn();
        OuterPin.uart_sel_en.powerOn();
    }



    @Override
    public void powerOff() {
        OuterPin.uart_sel_en.powerOff();
        OuterPin.lf_3v3_en.powerOff();
    }

    @Override
    public LfSettings getSettings() {
        return null;
    }


    @Override
    public Set<ReaderContext.DeviceType> obtain() {
        return null;
    }

    @Override
    public void relinquish() {

    }

    @Override
    public boolean isObtainedHere() {
        return false;
    }
}
