/*
 * Reads and writes the USB host sysfs node, where "1" is Otg and "0" is Device. readHost trims the
 * content and throws IllegalStateException on anything else.
 */
package com.ralvivan;

import java.io.IOException;

enum HostMode {

    Otg("1"),
    Device("0");

    private static final String logTag = "UsbHost";
    private final String value;

    private HostMode(String value) {
        this.value = value;
    }

    /**
     * Writes the value without first checking the USB mode, unlike VbusState.writeVbus.
     */
    static void writeHost(HostMode host) throws IOException {
        PinFile.writePin(UsbNode.host.getPath(), host.value);
    }

    static HostMode readHost() throws IOException {
        final String content = PinFile.readPin(UsbNode.host.getPath()).trim();

        if (content.equals(Otg.value)) {
            DebugLog.info(logTag, "host mode :Otg");
            return Otg;
        }

        if (content.equals(Device.value)) {
            DebugLog.info(logTag, "host mode :Device");
            return Device;
        }

        throw new IllegalStateException("usb host unknown content:" + content);

    }

}
