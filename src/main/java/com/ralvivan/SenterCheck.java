package com.ralvivan;

/** Another name of {@link Preconditions}. */
public final class SenterCheck extends Preconditions {
}
