/*
 * Maps the mode control file's "0"/"1" content to Auto and Manual. Reads trim the content, and any
 * other content throws IllegalStateException.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbModeSdm450 {
    Auto("0"), Manual("1"),;
    private final String value;

    private UsbModeSdm450(String value) {
        this.value = value;
    }

    static void writeState(UsbModeSdm450 state) throws IOException {
        PinFileSdm450.write(UsbControlPin.mode.getPath(), state.value);
    }

    static UsbModeSdm450 readState() throws IOException {
        String buffer = PinFileSdm450.read(UsbControlPin.mode.getPath()).trim();
        if (buffer.equals(Auto.value))
            return Auto;
        if (buffer.equals(Manual.value))
            return Manual;
        throw new IllegalStateException("usb mode unknown content:" + buffer);
    }
}
