/*
 * Maps the USB mode attribute to Auto ("0") and Manual ("1"). write stores the value at
 * UsbPin.mode, and read trims the content and matches it. VbusEnable reads this mode before any
 * VBUS write.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbMode {
    Auto("0"),
    Manual("1"),

    ;

    private final String value;

    UsbMode(String value) {
        this.value = value;
    }

    static void write(UsbMode usbMode) throws IOException {
        PinIo.write(UsbPin.mode.getPath(), usbMode.value);
    }

    static UsbMode read() throws IOException {
        String content = PinIo.read(UsbPin.mode.getPath()).trim();
        if (content.equals(Auto.value)) {
            return Auto;
        }
        if (content.equals(Manual.value)) {
            return Manual;
        }
        throw new IllegalStateException("usb mode unknown content:" + content);
    }

}
