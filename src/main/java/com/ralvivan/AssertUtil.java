package com.ralvivan;

/** Another name of {@link Preconditions}, for internal assertions. */
final class AssertUtil extends Preconditions {

	static void isTrue(boolean condition) {
		checkState(condition);
	}
}
