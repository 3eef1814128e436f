/*
 * Throws IllegalStateException from checkState and IllegalArgumentException from checkArgument
 * whenever the condition is false.
 */
package com.ralvivan;

/** State and argument checks: a false condition throws. */
public final class Preconditions {

	private Preconditions() {
	}

	public static void checkState(boolean condition) {
		// Delegates with a null message, so the thrown exception carries no message.
		checkState(condition, null);
	}

	public static void checkState(boolean condition, String message) {
		if (!condition) {
			throw new IllegalStateException(message);
		}
	}

	public static void checkArgument(boolean condition) {
		checkArgument(condition, null);
	}

	public static void checkArgument(boolean condition, String message) {
		if (!condition) {
			throw new IllegalArgumentException(message);
		}
	}
}
