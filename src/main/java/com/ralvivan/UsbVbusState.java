/*
 * Reads and writes the vbus enable node, "1" being On and "0" Off. writeVbus first reads the port
 * mode and throws unless it is Manual, so callers must write Manual mode before switching vbus
 * either way.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbVbusState {
    Off("0"), On("1");
    private final String value;

    private UsbVbusState(String v) {
        value = v;
    }

    static void writeVbus(UsbVbusState vbusState) throws IOException {
        if (UsbPortMode.readMode() != UsbPortMode.Manual) {
            throw new IllegalStateException("usb mode must be manual mode");
        }
        PinFileIo.writeFile(UsbSysfsNode.vbus_en.getPath(), vbusState.value);
    }

    static UsbVbusState readVbus() throws IOException {
        // Content is trimmed, and anything other than "0" or "1" throws IllegalStateException.
        String value = PinFileIo.readFile(UsbSysfsNode.vbus_en.getPath()).trim();
        if (value.equals(On.value)) {
            return On;
        } else if (value.equals(Off.value)) {
            return Off;
        } else {
            throw new IllegalStateException("usb vbusEn unknown content:" + value);
        }
    }
}
