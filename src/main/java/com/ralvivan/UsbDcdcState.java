/*
 * On/off state of the USB DC-DC enable file, stored as "1" and "0". write passes the value through
 * PinIoSdm8953, which rethrows I/O failures. read trims the file content, logs the state it found
 * and throws for any other text.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbDcdcState {
	On("1"),
	Off("0");

	private final String value;
	static void write(final UsbDcdcState dcdcEn) throws IOException {
		PinIoSdm8953.write(UsbSysfsFile.dcdc_en.getPath(), dcdcEn.value);
	}
	static UsbDcdcState read() throws IOException {
		final String content = PinIoSdm8953.read(UsbSysfsFile.dcdc_en.getPath()).trim();
		if (content.equals(On.value)) {
			DebugLog.info(TAG, "usb dcdc_en :On");
			return On;
		}
		if (content.equals(Off.value)) {
			DebugLog.info(TAG, "usb dcdc_en :Off");
			return Off;
		}
		throw new IllegalStateException("usb dcdc_en unknown content:" + content);
	}
	UsbDcdcState(final String value) {
		this.value = value;
	}
	private static final String	TAG				= "UsbDcdcEn";
}
