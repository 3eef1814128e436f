package com.ralvivan;

import java.util.Set;

/**
 * Base of the board controllers, the product implementation ReaderContext delegates to: the
 * modules colliding with a wanted one, the barcode scanner's control and the module factory.
 * SenterDeviceBase and SystemCtlBase are other names for it; it also holds the pin source its pin
 * enums implement.
 */
public abstract class BaseSystemCtl {

	public abstract Set<ReaderContext.DeviceType> getSupportedModules(ReaderContext.DeviceType type);

	public abstract ReaderContext.Device getBarcodeHandle();

	public abstract ReaderContext.ModuleFactory getModuleFactory();

	/**
	 * A pin enum overrides one of the two; each falls back to the other.
	 */
	public interface SysfsPinSource extends SystemCtlBase.Sysfs {

		default String getValue() {
			return getValuePath();
		}

		default String getValuePath() {
			return getValue();
		}
	}
}
