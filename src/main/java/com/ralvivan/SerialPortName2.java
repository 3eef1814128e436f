/*
 * Maps three serial names to fixed /dev/ttyHSL paths, returned unchanged by getPath.
 */
package com.ralvivan;

enum SerialPortName2{
	ttyHSL1("/dev/ttyHSL1"),
	ttyHSL2("/dev/ttyHSL2"),
	ttyHSL3("/dev/ttyHSL3"),
	;
	private final String path;
	private SerialPortName2(String path){
		this.path = path;
	}

	public final String getPath() {
		return path;
	}
}
