/*
 * Reads and writes the USB vbus_en node as "1" for On or "0" for Off. writeVbus first reads the
 * mode node and throws IllegalStateException unless it is Manual.
 */
package com.ralvivan;

import java.io.IOException;

enum VbusState {

	Off("0"),
	On("1");

	private final String value;

	private VbusState(String value) {
		this.value = value;
	}

	static void writeVbus(VbusState vbusEn) throws IOException {
		// Adds one read of the mode node before every vbus write.
		if (UsbModeState.readMode() != UsbModeState.Manual) {
			throw new IllegalStateException("usb mode must be manual mode");
		}

		PinFile.writePin(UsbNode.vbus_en.getPath(), vbusEn.value);
	}

	static VbusState readVbus() throws IOException {
		final String content = PinFile.readPin(UsbNode.vbus_en.getPath()).trim();

		if (content.equals(On.value)) {
			return On;
		}

		if (content.equals(Off.value)) {
			return Off;
		}

		throw new IllegalStateException("usb vbusEn unknown content:" + content);

	}

}
