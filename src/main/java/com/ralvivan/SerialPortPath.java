/*
 * Maps named serial ports to fixed device node paths, returned as is by getPath.
 */
package com.ralvivan;

enum SerialPortPath {
    ttyHS1_InnerUhf_LF("/dev/ttyHS1"),
    ttyHS2("/dev/ttyHS2"),
    ttyHS3_Barcode("/dev/ttyHS3");

    private final String path;

    private SerialPortPath(String path){

        this.path = path;
    }

    public final String getPath(){
        return path;
    }

}
