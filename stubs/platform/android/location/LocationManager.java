package android.location;

import android.os.Bundle;

/**
 * Compile-time stand-in for the vendor ROM's LocationManager, which adds the GPS message carer
 * methods to the framework class. Only the members GpsController calls. At run time the
 * framework's own LocationManager (android-all under Robolectric, the ROM's on the device) is
 * loaded instead of this one, so here add/removeGpsReceiverMsgCarer do not exist at run time.
 */
public class LocationManager {

	public static final String GPS_PROVIDER = "gps";

	public boolean sendExtraCommand(String provider, String command, Bundle extras) {
		throw new UnsupportedOperationException();
	}

	public boolean addGpsReceiverMsgCarer(GpsReceiverMsgCarer carer) {
		throw new UnsupportedOperationException();
	}

	public void removeGpsReceiverMsgCarer(GpsReceiverMsgCarer carer) {
		throw new UnsupportedOperationException();
	}
}
