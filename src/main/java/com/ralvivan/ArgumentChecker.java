package com.ralvivan;

/** Argument checks of the reader API: a false condition throws the given exception. */
final class ArgumentChecker {

	private ArgumentChecker() {
	}

	static <T extends RuntimeException> void checkOrThrow(boolean condition, T exception) {
		if (!condition) {
			throw exception;
		}
	}
}
