package com.ralvivan;

import java.util.Set;

final class LfHandle2 extends ReaderContext.ModuleFactory.LfApi {
    private static final String logTag = "HandleOfLf";

    @Override
    public String getDevicePath() {
        return  SerialPortPath2.ttyHS1_Uhf.getPath();
    }

    /**
     * The model argument is ignored; any value turns on lf_3v3_en and then uart_sel_en.
     */
    @Override
    public void setModel(ReaderContext.ModuleFactory.LfApi.Model model) {
        OuterPin.lf_3v3_en.powerOn();
        OuterPin.uart_sel_en.powerOn();
    }



    @Override
    public void powerOff() {
        // Turns the pins off in the reverse order of setModel.
        OuterPin.uart_sel_en.powerOff();
        OuterPin.lf_3v3_en.powerOff();
    }

    @Override
    public Configuration getConfiguration() {
        return null;
    }


    @Override
    public Set<ReaderContext.DeviceType> obtainFunctions() {
        return null;
    }

    @Override
    public void relinquishFunctions() {

    }

    @Override
    public boolean isObtainedHere() {
        return false;
    }
}
