/*
 * Reads and writes the USB role mode file through PinIoSdm8953. read trims the content and maps it
 * to a constant, throwing IllegalStateException for any text outside the two values, e.g. "2".
 */
package com.ralvivan;

import java.io.IOException;

/**
 * Role mode file: Auto writes "0", Manual "1". UsbVbusStateSdm8953 writes only in Manual.
 */
enum UsbRoleMode {
	Auto("0"),
	Manual("1");

	private final String value;

	UsbRoleMode(
			String value) {
		this.value = value;
	}

	static void write(final UsbRoleMode mode) throws IOException {
		PinIoSdm8953.write(UsbSysfsFile.mode.getPath(), mode.value);
	}

	static UsbRoleMode read() throws IOException {
		final String content = PinIoSdm8953.read(UsbSysfsFile.mode.getPath()).trim();
		if (content.equals(Auto.value)) {
			return Auto;
		}
		if (content.equals(Manual.value)) {
			return Manual;
		}
		throw new IllegalStateException("usb mode unknown content:" + content);
	}

}
