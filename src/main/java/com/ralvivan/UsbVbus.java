/*
 * Maps the vbus_en control file's "0"/"1" content to Off and On. Reads trim the content, and other
 * content throws IllegalStateException.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbVbus {
    Off("0"), On("1");
    private final String value;

    private UsbVbus(String value) {
        this.value = value;
    }

    static void writeState(UsbVbus state) throws IOException {
        // The mode file is read on every write, and vbus can only be written while the mode is
        // Manual.
        if (UsbModeSdm450.readState() != UsbModeSdm450.Manual)
            throw new IllegalStateException("usb mode must be manual mode");
        PinFileSdm450.write(UsbControlPin.vbus_en.getPath(), state.value);
    }

    static UsbVbus readState() throws IOException {
        String buffer = PinFileSdm450.read(UsbControlPin.vbus_en.getPath()).trim();
        if (buffer.equals(On.value))
            return On;
        if (buffer.equals(Off.value))
            return Off;
        throw new IllegalStateException("usb vbusEn unknown content:" + buffer);
    }
}
