package com.ralvivan;

import android.util.Log;

/**
 * The SDK's log: a tag and message parts, joined and written through {@link Log}.
 * {@link #isEnabled()} gates the costly dumps that callers build before logging.
 */
public final class DebugLog {

	private static final boolean ENABLED = true;

	private DebugLog() {
	}

	public static boolean isEnabled() {
		return ENABLED;
	}

	public static void verbose(String tag, Object... parts) {
		Log.v(tag, join(parts));
	}

	public static void debug(String tag, Object... parts) {
		Log.d(tag, join(parts));
	}

	public static void info(String tag, Object... parts) {
		Log.i(tag, join(parts));
	}

	public static void error(String tag, Object... parts) {
		Log.e(tag, join(parts));
	}

	private static String join(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}
}
