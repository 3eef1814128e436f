package com.ralvivan;

import android.os.SystemProperties;

/** Reads system properties; an unset one reads as "". */
public final class PropertyUtil {

	private PropertyUtil() {
	}

	public static String get(String key) {
		return SystemProperties.get(key);
	}
}
