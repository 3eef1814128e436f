/*
 * Names five USB control files and resolves a SysfsPin path for each one when the enum loads.
 */
package com.ralvivan;

import java.io.File;

enum UsbSysfsFile {
	host("host"),
	channel("channel"),
	mode("mode"),
	vbus_en("vbus_en"),
	dcdc_en("dcdc_en");
	
	private static final String TAG				= "UsbControl";
	private static final String	base_dir	= "/sys/devices/platform/soc/78b7000.i2c/i2c-3/3-002d/";
	UsbSysfsFile(
			String filename) {
		String basedir = null;
		file = new File(DeviceFiles.path(base_dir), filename);
		// The base directory is passed on only when the file exists under it; otherwise basedir
		// stays null and SysfsPin.create receives null.
		if (file.exists()) {
			DebugLog.debug(TAG, "usb pin path1");
			basedir = base_dir;
		}
		sysfsPin =SysfsPinSource.SysfsPin.create(basedir, filename);
	}
	/**
	 * Returns the path, not the file content. Callers pass it to PinIoSdm8953.
	 */
	public synchronized String getPath() {
		return sysfsPin.getPath();
	}
	private final File file;
	private final SysfsPinSource.SysfsPin sysfsPin;

}
