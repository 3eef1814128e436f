/*
 * Lists fixed device paths for the UHF and barcode serial ports on the Msm8953 variant.
 */
package com.ralvivan;

enum SerialPortPathMsm8953 {

	ttyHS1_Uhf("/dev/ttyHS1"),
	ttyHS3_Barcode("/dev/ttyHS3");

	private final String path;

	private SerialPortPathMsm8953(String path) {
		this.path = path;
	}

	public final String getPath() {
		return path;
	}
}
