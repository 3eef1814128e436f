/*
 * Resolves each USB control node to a file under either the hub port directory or a second base
 * directory, picking whichever one exists when the enum is initialized. The chosen base and the
 * file name make the path that the mode, vbus, host, channel and DC-DC enums read and write.
 */
package com.ralvivan;

import java.io.File;

enum UsbSysfsNode{

        host("host"),
        channel("channel"),
        mode("mode"),
        vbus_en("vbus_en"),
        dcdc_en("dcdc_en");

    private static final String logTag = "UsbControl";

    private final SysfsPinSource.SysfsPin pin;

    private final File sysfsFile;

    private static final String sysfsBasePath = "/sys/devices/platform/soc/soc:usbhub_port_dev/portctrl/";

    private final File fallbackFile;

    /**
     * Used only as the second base passed to DeviceFiles.path and SysfsPin.create.
     */
    private static final String emptyDirPath = "";


    private UsbSysfsNode(String fileName){
        sysfsFile     = new File(DeviceFiles.path(sysfsBasePath), fileName);
        fallbackFile = new File(DeviceFiles.path(emptyDirPath), fileName);

        // Exactly one of the two files must exist; if both or neither do, the constructor throws
        // and the enum fails to initialize, so every use of it fails.
        if(sysfsFile.exists() == fallbackFile.exists()){
            throw new IllegalStateException("file1 and file2 all not exist or all exist");
        }

        String srcPath;
        if(sysfsFile.exists()){
            srcPath = sysfsBasePath;
            DebugLog.debug(logTag, "usb pin path1");
        }else if(fallbackFile.exists()){
            srcPath = emptyDirPath;
            DebugLog.debug(logTag, "usb pin path2");
        }else{
            throw new IllegalStateException();
        }

        // Built from the base directory that matched, so getPath points at the existing file.
        this.pin = SysfsPinSource.SysfsPin.create(srcPath, fileName);
    }

    public synchronized String  getPath(){
        return pin.getPath();
    }
}
