package com.ralvivan;

import android.view.KeyEvent;

/**
 * Key codes of the product's hardware keys; a key the product lacks has no code (null).
 */
public enum KeyCodes {
	Scan(KeyEvent.KEYCODE_F9),
	Scan_Handle(KeyEvent.KEYCODE_F10),
	F1(KeyEvent.KEYCODE_F1),
	F2(KeyEvent.KEYCODE_F2),
	Rfid(null);

	private final Integer code;

	KeyCodes(Integer code) {
		this.code = code;
	}

	public Integer getCode() {
		return code;
	}
}
