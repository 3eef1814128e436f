/*
 * Maps the USB dcdc_en sysfs node to On or Off, writing "1" or "0" through PinFile. Reading parses
 * the trimmed content and throws IllegalStateException for any other value.
 */
package com.ralvivan;

import java.io.IOException;

enum DcdcState {

	On("1"),
	Off("0");

	private static final String logTag = "UsbDcdcEn";
	private final String value;

	private DcdcState(String value) {
		this.value = value;
	}

	static void writeDcdc(DcdcState dcdc) throws IOException {
		PinFile.writePin(UsbNode.dcdc_en.getPath(), dcdc.value);
	}

	static DcdcState readDcdc() throws IOException {
		// Trimmed so that a trailing newline from the node still matches "1" or "0".
		final String content = PinFile.readPin(UsbNode.dcdc_en.getPath()).trim();

		if (content.equals(On.value)) {
			DebugLog.info(logTag, "usb dcdc_en :" + On);
			return On;
		}

		if (content.equals(Off.value)) {
			DebugLog.info(logTag, "usb dcdc_en :" + Off);
			return Off;
		}

		throw new IllegalStateException("usb dcdc_en unknown content:" + content);

	}
}
