/*
 * Names the USB hub control nodes under the portctrl directory and gives each one a SysfsPin that
 * resolves its path.
 */
package com.ralvivan;

import com.ralvivan.SysfsPinSource.SysfsPin;

import java.io.File;

enum UsbNode {

	host("host"),
	channel("channel"),
	mode("mode"),
	vbus_en("vbus_en"),
	dcdc_en("dcdc_en");

	private static final String logTag = "UsbControl";
	private final static String portCtrlDir = "/sys/devices/platform/soc/soc:usbhub_port_dev/portctrl/";

	private final File pathFile;
	private final SysfsPin pathValue;

	private UsbNode(String nodeName) {
		String fullPath = portCtrlDir;
		this.pathFile = new File(DeviceFiles.path(portCtrlDir), nodeName);
		// The existence check uses DeviceFiles.path of the directory, but the pin receives the raw
		// portCtrlDir, or null when the file is absent.
		if (pathFile.exists()) {
			DebugLog.debug(logTag, "usb pin path1");
		} else {
			fullPath = null;
		}

		this.pathValue = SysfsPin.create(fullPath, nodeName);
	}

	/**
	 * Returns whatever the pin's getPath() yields; callers use it as the file path.
	 */
	public synchronized String getPath() {
		return pathValue.getPath();
	}
}
