/*
 * Fixed device node paths for the board's serial ports, read through getPath.
 */
package com.ralvivan;

enum SerialPortPathSdm450 {
    ttyHSL1_InnerUhf_FarIR("/dev/ttyHSL1"),
    ttyHSL0_BB("/dev/ttyHSL0"),
    ttyHSL3_Barcode("/dev/ttyHSL3"),;

    private final String path;

    SerialPortPathSdm450(String path) {
        this.path = path;
    }

    public final String getPath() {
        return path;
    }
}
