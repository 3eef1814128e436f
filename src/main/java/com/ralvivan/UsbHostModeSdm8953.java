/*
 * Converts between the host file's text and the two constants through PinIoSdm8953 at the
 * UsbSysfsFile.host path; read logs the matched mode at info level.
 */
package com.ralvivan;

import java.io.IOException;

/**
 * Host file: Otg writes "1", Device writes "0".
 */
enum UsbHostModeSdm8953 {
	Otg("1"),
	Device("0");

	private final String value;

	UsbHostModeSdm8953(
			String value) {
		this.value = value;
	}

	static void write(final UsbHostModeSdm8953 mode) throws IOException {
		PinIoSdm8953.write(UsbSysfsFile.host.getPath(), mode.value);
	}

	static UsbHostModeSdm8953 read() throws IOException {
		// Content is trimmed. Any other value throws IllegalStateException.
		final String content = PinIoSdm8953.read(UsbSysfsFile.host.getPath()).trim();
		if (content.equals(Otg.value)) {
			DebugLog.info(TAG, "host mode :Otg");
			return Otg;
		}
		if (content.equals(Device.value)) {
			DebugLog.info(TAG, "host mode :Device");
			return Device;
		}
		throw new IllegalStateException("usb host unknown content:" + content);
	}
	
	/**
	 * Declared after read, which can still use it because a method body may refer to a static
	 * field declared later.
	 */
	private static final String	TAG				= "UsbHost";
	
}
