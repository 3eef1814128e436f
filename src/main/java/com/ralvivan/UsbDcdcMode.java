/*
 * Reads and writes the DC-DC enable node, "1" being On and "0" Off. Reading trims the content and
 * throws IllegalStateException on anything else; I/O errors are logged and rethrown by PinFileIo.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbDcdcMode {
    On("1"),
    Off("0");
    private final String value;
    private static final String logTag = "UsbDcdcEn";

    private UsbDcdcMode(String v) {
        value = v;
    }

    static void writeState(UsbDcdcMode mode) throws IOException {
        PinFileIo.writeFile(UsbSysfsNode.dcdc_en.getPath(),mode.value);
    }

    static UsbDcdcMode readState() throws IOException {
        String value = PinFileIo.readFile(UsbSysfsNode.dcdc_en.getPath()).trim();
        if(value.equals(On.value)){
            // Each recognized read is logged before it is returned.
            DebugLog.info(logTag, "usb dcdc_en :On");
            return On;
        }else if(value.equals(Off.value)){
            DebugLog.info(logTag, "usb dcdc_en :Off");
            return Off;
        }else {
            throw new IllegalStateException("usb dcdc_en unknown content:" + value);
        }
    }

}
