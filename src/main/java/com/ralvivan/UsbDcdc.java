/*
 * Maps the dcdc_en control file's "1"/"0" content to On and Off, writing the value directly and
 * trimming content before matching it on read.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbDcdc {
    On("1"), Off("0");
    private static final String LOG_TAG = "UsbDcdcEn";

    private final String value;

    private UsbDcdc(String value) {
        this.value = value;
    }

    static void writeState(UsbDcdc state) throws IOException {
        PinFileSdm450.write(UsbControlPin.dcdc_en.getPath(), state.value);
    }

    static UsbDcdc readState() throws IOException {
        String buffer = PinFileSdm450.read(UsbControlPin.dcdc_en.getPath()).trim();
        if (buffer.equals(On.value)) {
            DebugLog.verbose(LOG_TAG, "usb dcdc_en :On");
            return On;
        }
        if (buffer.equals(Off.value)) {
            DebugLog.verbose(LOG_TAG, "usb dcdc_en :Off");
            return Off;
        }
        // Any content other than the two values, after trimming, throws IllegalStateException.
        throw new IllegalStateException("usb dcdc_en unknown content:" + buffer);
    }
}
