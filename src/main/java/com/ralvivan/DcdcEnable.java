/*
 * Maps the dcdc_en USB attribute to On ("1") and Off ("0"). write stores the constant's value at
 * the UsbPin.dcdc_en path; read trims the file content, matches it to a constant and logs the
 * result.
 */
package com.ralvivan;

import java.io.IOException;

enum DcdcEnable {
    On("1"),
    Off("0");

    private static final String TAG = "UsbDcdcEn";
    private final String value;

    DcdcEnable(String value) {
        this.value = value;
    }

    static void write(DcdcEnable en) throws IOException {
        PinIo.write(UsbPin.dcdc_en.getPath(), en.value);
    }

    static DcdcEnable read() throws IOException {
        String content = PinIo.read(UsbPin.dcdc_en.getPath()).trim();
        if (content.equals(On.value)) {
            DebugLog.info(TAG, "usb dcdc_en :On");
            return On;
        }
        if (content.equals(Off.value)) {
            DebugLog.info(TAG, "usb dcdc_en :Off");
            return Off;
        }
        // Any other content, including an empty read, throws instead of falling back to a default.
        throw new IllegalStateException("usb dcdc_en unknown content:" + content);
    }
}
