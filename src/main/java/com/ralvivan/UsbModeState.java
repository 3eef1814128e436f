/*
 * Reads and writes the USB mode node, where "0" is Auto and "1" is Manual. VbusState.writeVbus
 * reads it and refuses vbus writes outside Manual mode.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbModeState {

	Auto("0"),
	Manual("1");

	private final String value;

	private UsbModeState(String value) {
		this.value = value;
	}

	static void writeMode(UsbModeState mode) throws IOException {
		PinFile.writePin(UsbNode.mode.getPath(), mode.value);
	}

	static UsbModeState readMode() throws IOException {

		final String content = PinFile.readPin(UsbNode.mode.getPath()).trim();

		if (content.equals(Auto.value)) {//read 0
			return Auto;
		}

		if (content.equals(Manual.value)) {//read 1
			return Manual;
		}

		throw new IllegalStateException("usb mode unknown content:" + content);

	}

}
