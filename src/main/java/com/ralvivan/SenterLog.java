package com.ralvivan;

/** Another name of {@link DebugLog}. */
public final class SenterLog extends DebugLog {
}
