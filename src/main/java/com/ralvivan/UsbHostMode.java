/*
 * Reads and writes the host node, where "1" means Otg and "0" means Device. Reading trims the
 * content and throws IllegalStateException on anything else; I/O errors are logged and rethrown by
 * PinFileIo.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbHostMode {
    Otg("1"), Device("0");
    private final String value;
    private static final String logTag = "UsbHost";

    private UsbHostMode(String v) {
        value = v;
    }

    static void writeHostMode(UsbHostMode hostMode) throws IOException {
        PinFileIo.writeFile(UsbSysfsNode.host.getPath(), hostMode.value);
    }

    static UsbHostMode readHostMode() throws IOException {
        String value = PinFileIo.readFile(UsbSysfsNode.host.getPath()).trim();
        if(value.equals(Otg.value)){
            DebugLog.info(logTag, "host mode :Otg");
            return Otg;
        }else if(value.equals(Device.value)){
            DebugLog.info(logTag, "host mode :Device");
            return Device;
        }else {
            throw new IllegalStateException("usb host unknown content:" + value);
        }
    }
}
