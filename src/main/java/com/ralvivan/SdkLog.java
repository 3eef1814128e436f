package com.ralvivan;

/** The SDK's notices to the developer, written through {@link DebugLog}. */
final class SdkLog {

	private SdkLog() {
	}

	static void print(String tag, String message) {
		DebugLog.log(tag, message);
	}
}
