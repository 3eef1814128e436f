/*
 * VBUS enable state of the USB port, stored as "0" and "1". write reads the role mode file first,
 * so callers must set UsbRoleMode.Manual beforehand or get IllegalStateException. read trims the
 * file and throws on any other value.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbVbusStateSdm8953 {
	Off("0"),
	On("1");

	private final String value;

	UsbVbusStateSdm8953(
			String value) {
		this.value = value;
	}

	static void write(final UsbVbusStateSdm8953 vbus_en) throws IOException {
		if (UsbRoleMode.read() != UsbRoleMode.Manual) {
			throw new IllegalStateException("usb mode must be manual mode");
		}
		PinIoSdm8953.write(UsbSysfsFile.vbus_en.getPath(), vbus_en.value);
	}

	static UsbVbusStateSdm8953 read() throws IOException {
		final String content = PinIoSdm8953.read(UsbSysfsFile.vbus_en.getPath()).trim();
		if (content.equals(On.value)) {
			return On;
		}
		if (content.equals(Off.value)) {
			return Off;
		}
		throw new IllegalStateException("usb vbusEn unknown content:" + content);
	}

}
