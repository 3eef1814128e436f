package com.ralvivan;

/** Another name of {@link DebugLog}, used by the reader protocol. */
public final class AppLog extends DebugLog {
}
