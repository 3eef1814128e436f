package com.ralvivan;

/**
 * Another name of {@link BaseSystemCtl}; it adds only the pin sources its pin enums implement.
 */
public abstract class SenterDeviceBase extends BaseSystemCtl {

	public interface SysfsPinSource extends SystemCtlBase.Sysfs {

		String getPath();
	}

	public interface PinFiles extends SysfsPinSource {
	}
}
