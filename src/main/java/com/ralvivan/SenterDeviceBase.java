package com.ralvivan;

/**
 * Base of the board controllers; here only the pin sources its pin enums implement.
 */
public abstract class SenterDeviceBase {

	public interface SysfsPinSource extends SystemCtlBase.Sysfs {

		String getPath();
	}

	public interface PinFiles extends SysfsPinSource {
	}
}
