package com.ralvivan;

/** Argument checks of the reader API: a false condition throws. */
final class ArgumentChecker {

	private ArgumentChecker() {
	}

	static void check(boolean condition, String message) {
		Preconditions.checkArgument(condition, message);
	}

	static <T extends RuntimeException> void checkOrThrow(boolean condition, T exception) {
		if (!condition) {
			throw exception;
		}
	}
}
