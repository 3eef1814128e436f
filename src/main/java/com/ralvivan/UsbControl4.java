package com.ralvivan;

import java.io.IOException;

public class UsbControl4 {
	private static final String TAG="UsbControl";
	
	/**
	 * Writes channel, then manual role, then OTG host. A failed step skips the rest and is
	 * rethrown as RuntimeException.
	 */
	public static void enableHostMode(){
		try {
			UsbChannel5.write(UsbChannel5.channel2);
			UsbRoleMode.write(UsbRoleMode.Manual);
			UsbHostMode3.write(UsbHostMode3.Otg);
		}  catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static void enableDeviceMode(){
		try {
			// Host mode drops to Device only when no other channel has VBUS on. The probe moves
			// the channel, so channel2 is written back afterwards.
			if(!isVbusOnOtherChannel(UsbChannel5.channel2)){
				UsbHostMode3.write(UsbHostMode3.Device);
			}
			UsbChannel5.write(UsbChannel5.channel2);
			UsbRoleMode.write(UsbRoleMode.Auto);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	// switches through the other channels and reports whether any of them has vbus on
	private static boolean isVbusOnOtherChannel(UsbChannel5 exceptedChannel) throws IOException{
		// Returns at the first channel with VBUS on, leaving that channel selected.
		for(UsbChannel5 i:UsbChannel5.values()){
			if(i==exceptedChannel){
				continue;
			}
			UsbChannel5.write(i);
			if(UsbVbusState2.read()==UsbVbusState2.On){
				return true;
			}
		}
		return false;
	}

	/**
	 * Public mirror of UsbChannel5. Each id keeps its matching channel.
	 */
	public static enum UsbChannelId {
		channel0(UsbChannel5.channel0),
		channel1(UsbChannel5.channel1),
		channel2(UsbChannel5.channel2),
		channel3(UsbChannel5.channel3),
		;
		UsbChannelId(UsbChannel5 channel) {
			this.channel = channel;
		}
		private final UsbChannel5 channel;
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
