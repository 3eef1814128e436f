/*
 * Reads and writes short text values in sysfs-style files for the USB control enums. Each access
 * is logged, and I/O failures are logged and then rethrown.
 */
package com.ralvivan;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.CharBuffer;

class PinIoSdm8953 {
	static final String read(String filename) throws IOException {
		final CharBuffer cb = CharBuffer.allocate(300);
		int numRead = -1;
		try (final FileReader fileIn = new FileReader(filename)) {
			// A single read takes at most 300 chars; the buffer is rewound and limited to the
			// count read, so end of file (-1) or an empty file yields an empty string, which is
			// logged as a failure but still returned.
			numRead = fileIn.read(cb);
			((Buffer) cb).position(0);
			((Buffer) cb).limit(Math.max(numRead, 0));

			if (0 >= numRead) {
				Log.e(TAG, "pin read:" + filename + "失败");
			}
		} catch (final IOException e) {
			Log.e(TAG, "pin read:" + filename + "失败：" + e.getMessage());
			throw e;
		}
		final String strRet = cb.toString();
		Log.v(TAG, "pin read:" + filename + " =" + strRet);
		return strRet;
	}

	static final void write(final String filename, final String content) throws IOException {
		try (final FileOutputStream ios = new FileOutputStream(filename)) {
			// Bytes come from the platform default charset; try-with-resources closes the stream
			// even when the write fails.
			ios.write(content.getBytes());
			Log.v(TAG, "pin write:" + filename + " :" + content);
		} catch (final IOException e) {
			Log.e(TAG, "pin write:" + filename + " " + content + "失败：" + e.getMessage());
			throw e;
		}

	}

	private static final String	TAG	= "PinIo";
}
