package com.ralvivan;

/** Another name of {@link PropertyUtil}. */
public final class SystemProps extends PropertyUtil {
}
