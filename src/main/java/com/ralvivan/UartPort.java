package com.ralvivan;

/**
 * Fixed serial device nodes. UhfHandleSm6225 reports ttyXRM1 as its port.
 */
enum  UartPort   {
    ttyXRM0_Lf("/dev/ttyXRM0"),
    ttyXRM1_Uhf("/dev/ttyXRM1"),
    ttyXRM3_Barcode("/dev/ttyXRM3"),
    ;
    private final String path;

    UartPort(String path) {
        this.path = path;
    }

    public final String getPath() {
        return path;
    }
}
