/*
 * Converts between the host-mode file's text and the two constants: writeState writes a constant's
 * string to the host pin path through PinFileSdm450, and readState reads that path, matches the
 * trimmed text and logs the match at verbose level.
 */
package com.ralvivan;

import java.io.IOException;

/**
 * Otg writes "1" and Device writes "0" to the host file.
 */
enum UsbHostModeSdm450 {
    Otg("1"), Device("0");
    private static final String LOG_TAG = "UsbHost";

    private final String value;

    private UsbHostModeSdm450(String value) {
        this.value = value;
    }

    static void writeState(UsbHostModeSdm450 state) throws IOException {
        PinFileSdm450.write(UsbControlPin.host.getPath(), state.value);
    }

    /**
     * The content is trimmed; anything but "1" or "0" throws IllegalStateException.
     */
    static UsbHostModeSdm450 readState() throws IOException {
        // Trimming lets a value with a trailing newline still match.
        String buffer = PinFileSdm450.read(UsbControlPin.host.getPath()).trim();
        if (buffer.equals(Otg.value)) {
            DebugLog.verbose(LOG_TAG, "host mode :Otg");
            return Otg;
        }
        if (buffer.equals(Device.value)) {
            DebugLog.verbose(LOG_TAG, "host mode :Device");
            return Device;
        }
        throw new IllegalStateException("usb host unknown content:" + buffer);
    }
}
