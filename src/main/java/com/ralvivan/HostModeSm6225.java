/*
 * Maps the USB host attribute to Otg ("1") and Device ("0"). write stores the constant's value at
 * the UsbPin.host path; read trims the content, logs it and returns the matching constant.
 * UsbControlSm6225 calls write to switch the port role.
 */
package com.ralvivan;

import java.io.IOException;

enum HostModeSm6225 {
    Otg("1"),
    Device("0");

    private static final String TAG = "UsbHost";
    private final String value;

    HostModeSm6225(String value) {
        this.value = value;
    }

    static void write(HostModeSm6225 hostMode) throws IOException {
        PinIo.write(UsbPin.host.getPath(), hostMode.value);
    }

    static HostModeSm6225 read() throws IOException {
        String content = PinIo.read(UsbPin.host.getPath()).trim();
        if (content.equals(Otg.value)) {
            DebugLog.info(TAG, "host mode :Otg");
            return Otg;
        }
        if (content.equals(Device.value)) {
            DebugLog.info(TAG, "host mode :Device");
            return Device;
        }
        // Unrecognized content, such as "2" or an empty read, throws rather than falling back to a
        // mode.
        throw new IllegalStateException("usb host unknown content:" + content);
    }
}
