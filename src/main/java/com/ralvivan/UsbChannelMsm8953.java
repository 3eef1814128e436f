/*
 * Names the four USB hub channels, whose sysfs values are "1" to "4". It converts each channel to
 * UsbControl.ChannelMapping and writes or reads the selected channel through the channel node.
 */
package com.ralvivan;

import java.io.IOException;

enum UsbChannelMsm8953 {


	channel0("1"),
	channel1("2"),
	channel2("3"),
	channel3("4");

	private final String value;

	private UsbChannelMsm8953(String value) {
		this.value = value;
	}

	public final UsbControl.ChannelMapping toChannelMapping() {

		switch (this) {

			case channel0: return UsbControl.ChannelMapping.channel0;
			case channel1: return UsbControl.ChannelMapping.channel1;
			case channel2: return UsbControl.ChannelMapping.channel2;
			case channel3: return UsbControl.ChannelMapping.channel3;

			// Unreachable while the enum has these four constants, but Java needs a return or
			// throw after the switch.
			default:
				throw new IllegalStateException();
		}

	}

	static void writeChannel(UsbChannelMsm8953 channel) throws IOException {
		PinFile.writePin(UsbNode.channel.getPath(), channel.value);
	}

	/**
	 * Trims the node content and compares it with each constant in turn; for example, "3\n"
	 * becomes channel2, and an unknown value throws.
	 */
	static UsbChannelMsm8953 readChannel() throws IOException {
		final String content = PinFile.readPin(UsbNode.channel.getPath()).trim();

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

}
