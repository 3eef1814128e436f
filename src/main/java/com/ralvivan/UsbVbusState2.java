package com.ralvivan;

import java.io.IOException;

enum UsbVbusState2 {
	Off("0"),
	On("1");

	private final String value;

	UsbVbusState2(
			String value) {
		this.value = value;
	}

	static void write(final UsbVbusState2 vbus_en) throws IOException {
		// The mode file is read on every write. Any mode but Manual throws before vbus_en is
		// touched.
		if (UsbRoleMode.read() != UsbRoleMode.Manual) {
			throw new IllegalStateException("usb mode must be manual mode");
		}
		PinIo2.write(UsbSysfsFile.vbus_en.getPath(), vbus_en.value);
	}

	static UsbVbusState2 read() throws IOException {
		// Has no mode check, so the channel probe can call it on each channel.
		final String content = PinIo2.read4(UsbSysfsFile.vbus_en.getPath()).trim();
		if (content.equals(On.value)) {
			return On;
		}
		if (content.equals(Off.value)) {
			return Off;
		}
		throw new IllegalStateException("usb vbusEn unknown content:" + content);
	}

}
