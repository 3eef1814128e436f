/*
 * Lists four USB channels and stores each as the text written to the channel sysfs file, from
 * channel0 as "1" up to channel3 as "4". write and read go through PinIoSdm8953, and
 * toUsbChannelId maps each constant to its public counterpart in UsbControlSdm8953.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbChannelSdm8953 {
	channel0("1"),
	channel1("2"),
	channel2("3"),
	channel3("4");

	public final UsbControlSdm8953.UsbChannelId toUsbChannelId() {
		switch (this) {
		case channel0:
			return UsbControlSdm8953.UsbChannelId.channel0;
		case channel1:
			return UsbControlSdm8953.UsbChannelId.channel1;
		case channel2:
			return UsbControlSdm8953.UsbChannelId.channel2;
		case channel3:
			return UsbControlSdm8953.UsbChannelId.channel3;
		default:
			throw new IllegalStateException();
		}
	}

	UsbChannelSdm8953(
			String value) {
		this.value = value;
	}

	static void write(final UsbChannelSdm8953 channel) throws IOException {
		PinIoSdm8953.write(UsbSysfsFile.channel.getPath(), channel.value);
	}

	static UsbChannelSdm8953 read() throws IOException {
		// Whitespace is trimmed before matching, so content "3\n" becomes "3" and returns
		// channel2; any other text throws.
		final String content = PinIoSdm8953.read(UsbSysfsFile.channel.getPath()).trim();
		if (content.equals(channel0.value)) {
			return channel0;
		}
		if (content.equals(channel1.value)) {
			return channel1;
		}
		if (content.equals(channel2.value)) {
			return channel2;
		}
		if (content.equals(channel3.value)) {
			return channel3;
		}
		throw new IllegalStateException("usb channel unknown content:" + content);
	}
	
	private final String value;
}
