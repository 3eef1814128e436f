/*
 * Names three serial devices and returns each one's fixed /dev path through getPath.
 */
package com.ralvivan;

enum SerialPortName {

    ttyHS1("/dev/ttyHS1"),
    ttyHS2("/dev/ttyHS2"),
    ttyHS3("/dev/ttyHS3");


    private final String devicePath;

    SerialPortName(String path) {
        this.devicePath = path;
    }

    public final String getPath() {
        return devicePath;
    }
}
