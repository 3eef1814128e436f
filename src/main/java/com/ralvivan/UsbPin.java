/*
 * Locates the USB control attributes host, channel, mode, vbus_en and dcdc_en under one of two
 * sysfs directories. Each constant picks its directory when the enum loads, and getPath returns
 * the full path of the chosen file.
 */
package com.ralvivan;

import java.io.File;

enum UsbPin {
    host("host"), channel("channel"), mode("mode"), vbus_en("vbus_en"), dcdc_en("dcdc_en");

    private static final String TAG = "UsbControl";
    private static final String PATH_PRIMARY = "/sys/devices/platform/soc/4a84000.i2c/i2c-1/1-002d/";
    private static final String PATH_SECONDARY = "/sys/devices/platform/soc/4ac0000.qcom,qupv3_0_geni_se/4a84000.i2c/i2c-1/1-002d/";
    private final SysfsPinSource.SysfsPin pin;
    private final File primaryFile;
    private final File secondaryFile;

    UsbPin(String path) {
        primaryFile = new File(DeviceFiles.path(PATH_PRIMARY),path);
        secondaryFile = new File(DeviceFiles.path(PATH_SECONDARY),path);
        // Exactly one of the two files must exist. With both or neither, the constructor throws,
        // so enum initialization fails and every UsbPin use fails with it.
        if(primaryFile.exists()==secondaryFile.exists() ){
            throw new IllegalStateException("file1 and file2 all not exist or all exist");
        }
        String dir;
        if(primaryFile.exists()){
            dir=PATH_PRIMARY;
            DebugLog.debug(TAG,"usb pin path1");
        }else if(secondaryFile.exists()){
            dir=PATH_SECONDARY;
            DebugLog.debug(TAG,"usb pin path2");
        }else {
            throw new IllegalStateException();
        }
        this.pin=SysfsPinSource.SysfsPin.create(dir, path);
    }

    public synchronized String getPath() {
        return pin.getPath();
    }

}
