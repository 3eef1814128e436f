/*
 * Maps the USB vbus_en attribute to Off ("0") and On ("1"). write is allowed only while UsbMode
 * reads Manual; read trims the content and matches it to a constant.
 */
package com.ralvivan;

import java.io.IOException;

enum VbusEnable {
    Off("0"),
    On("1"),

    ;

    private final String value;

    VbusEnable(String value) {
        this.value = value;
    }

    static void write(VbusEnable vbusEnable) throws IOException {
        // The mode is read from the file on every call, so callers must write Manual first. In
        // Auto mode the write is refused with an exception and nothing is written.
        if (UsbMode.read() == UsbMode.Manual) {
            PinIo.write(UsbPin.vbus_en.getPath(), vbusEnable.value);
            return;
        }
        throw new IllegalStateException("usb mode must be manual mode");
    }

    static VbusEnable read() throws IOException {
        String content = PinIo.read(UsbPin.vbus_en.getPath()).trim();
        if (content.equals(On.value)) {
            return On;
        }
        if (content.equals(Off.value)) {
            return Off;
        }
        throw new IllegalStateException("usb vbusEn unknown content:" + content);
    }
}
