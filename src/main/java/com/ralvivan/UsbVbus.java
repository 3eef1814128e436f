package com.ralvivan;

import java.io.IOException;

enum UsbVbus {
    Off("0"), On("1");
    private final String value;

    private UsbVbus(String value) {
        this.value = value;
    }

    /**
     * Refuses to write unless the mode file reads Manual, so callers must switch to Manual first.
     */
    static void writeState(UsbVbus state) throws IOException {
        if (UsbMode2.readState() != UsbMode2.Manual)
            throw new IllegalStateException("usb mode must be manual mode");
        PinFile2.write(UsbControlPin.vbus_en.getPath(), state.value);
    }

    static UsbVbus readState() throws IOException {
        String buffer = PinFile2.read3(UsbControlPin.vbus_en.getPath()).trim();
        if (buffer.equals(On.value))
            return On;
        if (buffer.equals(Off.value))
            return Off;
        throw new IllegalStateException("usb vbusEn unknown content:" + buffer);
    }
}
