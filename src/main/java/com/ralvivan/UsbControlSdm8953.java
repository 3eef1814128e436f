package com.ralvivan;

import java.io.IOException;

public class UsbControlSdm8953 {
	private static final String TAG="UsbControl";
	
	/**
	 * Writes channel, then manual role, then OTG host. A failed step skips the rest and is
	 * rethrown as RuntimeException.
	 */
	public static void enableHostMode(){
		try {
			UsbChannelSdm8953.write(UsbChannelSdm8953.channel2);
			UsbRoleMode.write(UsbRoleMode.Manual);
			UsbHostModeSdm8953.write(UsbHostModeSdm8953.Otg);
		}  catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static void enableDeviceMode(){
		try {
			// Host mode drops to Device only when no other channel has VBUS on. The probe moves
			// the channel, so channel2 is written back afterwards.
			if(!isVbusOnOtherChannel(UsbChannelSdm8953.channel2)){
				UsbHostModeSdm8953.write(UsbHostModeSdm8953.Device);
			}
			UsbChannelSdm8953.write(UsbChannelSdm8953.channel2);
			UsbRoleMode.write(UsbRoleMode.Auto);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	// switches through the other channels and reports whether any of them has vbus on
	private static boolean isVbusOnOtherChannel(UsbChannelSdm8953 exceptedChannel) throws IOException{
		// Returns at the first channel with VBUS on, leaving that channel selected.
		for(UsbChannelSdm8953 i:UsbChannelSdm8953.values()){
			if(i==exceptedChannel){
				continue;
			}
			UsbChannelSdm8953.write(i);
			if(UsbVbusStateSdm8953.read()==UsbVbusStateSdm8953.On){
				return true;
			}
		}
		return false;
	}

	/**
	 * Public mirror of UsbChannelSdm8953. Each id keeps its matching channel.
	 */
	public static enum UsbChannelId {
		channel0(UsbChannelSdm8953.channel0),
		channel1(UsbChannelSdm8953.channel1),
		channel2(UsbChannelSdm8953.channel2),
		channel3(UsbChannelSdm8953.channel3),
		;
		UsbChannelId(UsbChannelSdm8953 channel) {
			this.channel = channel;
		}
		private final UsbChannelSdm8953 channel;
	}

	/**
	 * Like the mode switches, DCDC failures are rethrown as RuntimeException.
	 */
	public final static void powerDcdcOn() {
		try {
			UsbDcdcState.write(UsbDcdcState.On);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	public final static void powerDcdcOff() {
		try {
			UsbDcdcState.write(UsbDcdcState.Off);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public final static boolean isDcdcOn() {
		try {
			return UsbDcdcState.On == UsbDcdcState.read();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

}
