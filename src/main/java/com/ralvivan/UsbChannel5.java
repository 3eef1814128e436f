package com.ralvivan;

import java.io.IOException;

/**
 * USB switch channel selector. Names are zero-based and written values one-based, e.g. channel2
 * writes "3".
 */
enum UsbChannel5 {
	channel0("1"),
	channel1("2"),
	channel2("3"),
	channel3("4");

	/**
	 * The default is unreachable while all four constants are listed here.
	 */
	public final UsbControl4.UsbChannelId toUsbChannelId() {
		switch (this) {
		case channel0:
			return UsbControl4.UsbChannelId.channel0;
		case channel1:
			return UsbControl4.UsbChannelId.channel1;
		case channel2:
			return UsbControl4.UsbChannelId.channel2;
		case channel3:
			return UsbControl4.UsbChannelId.channel3;
		default:
			throw new IllegalStateException();
		}
	}

	UsbChannel5(
			String value) {
		this.value = value;
	}

	static void write(final UsbChannel5 channel) throws IOException {
		PinIo2.write(UsbSysfsFile.channel.getPath(), channel.value);
	}

	static UsbChannel5 read() throws IOException {
		// Content is trimmed first. Any other content, including empty, throws
		// IllegalStateException.
		final String content = PinIo2.read4(UsbSysfsFile.channel.getPath()).trim();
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
