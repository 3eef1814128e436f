package com.ralvivan;

import java.io.IOException;

/**
 * Auto is "0" and Manual is "1". The constants are listed in a different order from UsbVbus, so
 * compare constants, not ordinals.
 */
enum UsbMode2 {
    Auto("0"), Manual("1"),;
    private final String value;

    private UsbMode2(String value) {
        this.value = value;
    }

    static void writeState(UsbMode2 state) throws IOException {
        PinFile2.write(UsbControlPin.mode.getPath(), state.value);
    }

    /**
     * Anything but "0" or "1" throws IllegalStateException.
     */
    static UsbMode2 readState() throws IOException {
        String buffer = PinFile2.read3(UsbControlPin.mode.getPath()).trim();
        if (buffer.equals(Auto.value))
            return Auto;
        if (buffer.equals(Manual.value))
            return Manual;
        throw new IllegalStateException("usb mode unknown content:" + buffer);
    }
}
