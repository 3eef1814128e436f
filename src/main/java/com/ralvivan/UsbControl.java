/*
 * Sequences writes to the USB hub sysfs nodes to switch channel2 between OTG, device and powered
 * states. The order matters: VbusState.writeVbus checks that the mode node reads Manual, so
 * powerOn and powerOff write Manual before vbus. enterOtgMode, releaseFingerPrint, powerOn and
 * powerOff catch IOException and only print it, while the dcdc helpers wrap it in
 * RuntimeException.
 */
package com.ralvivan;

import android.util.Log;

import java.io.IOException;

public class UsbControl {

	private static final String logTag = "UsbControl";

	/**
	 * Each constant wraps the UsbChannelMsm8953 of the same index.
	 */
	public enum ChannelMapping {

		channel0(UsbChannelMsm8953.channel0),
		channel1(UsbChannelMsm8953.channel1),
		channel2(UsbChannelMsm8953.channel2),
		channel3(UsbChannelMsm8953.channel3);

		private final UsbChannelMsm8953 channel;

		private ChannelMapping(UsbChannelMsm8953 channel) {
			this.channel = channel;
		}

	}

	public static void enterOtgMode(){
		try {
			UsbChannelMsm8953.writeChannel(UsbChannelMsm8953.channel2);
			UsbModeState.writeMode(UsbModeState.Manual);
			HostMode.writeHost(HostMode.Otg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void releaseFingerPrint() {
		try {
			// isOtherChannelActive runs before channel2 is written back, since it leaves the
			// channel node on another channel. Host is set to Device only when no other channel
			// reads vbus On.
			if (!isOtherChannelActive(UsbChannelMsm8953.channel2)) {
				HostMode.writeHost(HostMode.Device);
			}

			Log.e(logTag, "do release_FingerPrint !!!!!!!!!!! ");

			UsbChannelMsm8953.writeChannel(UsbChannelMsm8953.channel2);
			UsbModeState.writeMode(UsbModeState.Auto);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void powerOn() {
		try {
			UsbChannelMsm8953.writeChannel(UsbChannelMsm8953.channel2);
			UsbModeState.writeMode(UsbModeState.Manual);
			// vbus is written after mode is set to Manual. Otherwise writeVbus throws
			// IllegalStateException, which this catch does not handle.
			VbusState.writeVbus(VbusState.On);
			DcdcState.writeDcdc(DcdcState.On);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void powerOff() {
		try {
			UsbChannelMsm8953.writeChannel(UsbChannelMsm8953.channel2);
			UsbModeState.writeMode(UsbModeState.Manual);
			VbusState.writeVbus(VbusState.Off);
			DcdcState.writeDcdc(DcdcState.Off);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean isOtherChannelActive(UsbChannelMsm8953 channel) throws IOException {

		for (final UsbChannelMsm8953 ch : UsbChannelMsm8953.values()) {

			if (ch == channel) {
				continue;
			}

			// Returns on the first channel that reads On, leaving the channel node there. When
			// none is On, the node is left on channel3, because channel2 is the skipped one.
			UsbChannelMsm8953.writeChannel(ch);

			if (VbusState.readVbus() == VbusState.On) {
				return true;
			}

		}

		return false;
	}

	public static final void enableDcdc() {
		try {
			DcdcState.writeDcdc(DcdcState.On);
		} catch (final IOException e) {
			e.printStackTrace();
			// Unlike the channel2 methods, failures here reach the caller as RuntimeException.
			throw new RuntimeException(e);
		}
	}

	public static final void disableDcdc() {
		try {
			DcdcState.writeDcdc(DcdcState.Off);
		} catch (final IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static final boolean isDcdcOn() {
		try {
			return DcdcState.On == DcdcState.readDcdc();
		} catch (final IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
