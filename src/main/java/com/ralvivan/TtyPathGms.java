/*
 * Serial device paths on the GMS board: ttyHSL0 for UHF and ttyHSL3 for the barcode scanner.
 */
package com.ralvivan;

/**
 * 串口地址 S917V9
 */
enum TtyPathGms {
	ttyHSL0_Uhf("/dev/ttyHSL0"),
	ttyHSL3_Barcode("/dev/ttyHSL3"),
	;

	public final String getPath() {
		return path;
	}

	TtyPathGms(final String path) {
		this.path = path;
	}

	private final String path;

}
