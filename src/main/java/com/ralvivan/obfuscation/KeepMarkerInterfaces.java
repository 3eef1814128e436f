package com.ralvivan.obfuscation;

/**
 * Marker interfaces telling the obfuscator what to keep: a class implementing
 * {@link KeepJustThisClass} keeps its name and its members' names (the natives and Parcel
 * readers rely on them).
 */
public final class KeepMarkerInterfaces {

	private KeepMarkerInterfaces() {
	}

	public interface KeepJustThisClass {
	}
}
