package com.ralvivan;

/**
 * Base of the board controllers; here only the pin source its pin enums implement.
 */
public abstract class BaseSystemCtl {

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
