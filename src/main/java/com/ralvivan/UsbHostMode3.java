package com.ralvivan;

import java.io.IOException;

/**
 * Host file: Otg writes "1", Device writes "0".
 */
enum UsbHostMode3 {
	Otg("1"),
	Device("0");

	private final String value;

	UsbHostMode3(
			String value) {
		this.value = value;
	}

	static void write(final UsbHostMode3 mode) throws IOException {
		PinIo2.write(UsbSysfsFile.host.getPath(), mode.value);
	}

	static UsbHostMode3 read() throws IOException {
		// Content is trimmed. Any other value throws IllegalStateException.
		final String content = PinIo2.read4(UsbSysfsFile.host.getPath()).trim();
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
	
	private static final String	TAG				= "UsbHost";
	
}
