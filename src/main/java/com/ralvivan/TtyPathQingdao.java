/*
 * Fixed serial device paths used by the Qingdao handles, one for UHF and one for the barcode
 * scanner.
 */
package com.ralvivan;

/**
 * 串口地址 S917V9
 */
enum TtyPathQingdao {
	ttyHSL0_Uhf("/dev/ttyHSL0"),
	ttyHSL3_Barcode("/dev/ttyHSL3"),
	;

	public final String getPath() {
		return path;
	}

	TtyPathQingdao(
			final String path) {
		this.path = path;
	}

	private final String	path;

}
