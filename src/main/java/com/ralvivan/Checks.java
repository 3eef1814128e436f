package com.ralvivan;

/** Another name of {@link Preconditions}. */
final class Checks extends Preconditions {
}
