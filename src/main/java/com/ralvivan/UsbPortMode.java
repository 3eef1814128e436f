/*
 * Reads and writes the port mode node, where "0" is Auto and "1" is Manual; content matching
 * neither, after trimming, throws. UsbVbusState reads this mode before every vbus write.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbPortMode {
    Auto("0"), Manual("1");
    private final String value;

    private UsbPortMode(String v) {
        value = v;
    }

    static void writeMode(UsbPortMode portMode) throws IOException {
        PinFileIo.writeFile(UsbSysfsNode.mode.getPath(), portMode.value);
    }

    static UsbPortMode readMode() throws IOException {
        String value = PinFileIo.readFile(UsbSysfsNode.mode.getPath()).trim();
        if(value.equals(Auto.value)){
            return Auto;
        }else if(value.equals(Manual.value)){
            return Manual;
        }else {
            throw new IllegalStateException("usb mode unknown content:" + value);
        }
    }

}
