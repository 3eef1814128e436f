/*
 * Resolves each USB control file name to a path under whichever of two i2c device directories has
 * it, when the enum is initialized. Each constant decides on its own. If both files or neither
 * exist, the constructor throws and enum initialization fails. The channel, mode, vbus and dcdc
 * enums build their file paths from getPath.
 */
package com.ralvivan;

import java.io.File;

enum UsbControlPin {
    host("host"),
    channel("channel"),
    mode("mode"),
    vbus_en("vbus_en"),
    dcdc_en("dcdc_en");
    private static final String LOG_TAG = "UsbControl";

    private final File path5File;
    private final File path3File;
    private static final String I2C_PATH_5 = "/sys/bus/i2c/devices/5-002d/";
    private static final String I2C_PATH_3 = "/sys/bus/i2c/devices/3-002d/";
    private final SysfsPinSource.SysfsPin pinFile;

    private UsbControlPin(String val) {
        path5File = new File(DeviceFiles.path(I2C_PATH_5), val);
        path3File = new File(DeviceFiles.path(I2C_PATH_3), val);
        // exactly one of the two i2c locations must hold the control files
        if (path5File.exists() == path3File.exists())
            throw new IllegalStateException("file1 and file2 all not exist or all exist");
        String path;
        if (path5File.exists()) {
            path = I2C_PATH_5;
            DebugLog.debug(LOG_TAG, "usb pin path1");
        } else if (path3File.exists()) {
            path = I2C_PATH_3;
            DebugLog.debug(LOG_TAG, "usb pin path2");
        } else {
            throw new IllegalStateException();
        }
        // Built from the chosen directory and the file name; later checks on file existence do not
        // change it.
        pinFile = SysfsPinSource.SysfsPin.create(path, val);
    }

    /**
     * Returns the file path, not its content; reads and writes go through PinFileSdm450.
     */
    public synchronized String getPath() {
        return pinFile.getPath();
    }
}
