/*
 * Reads and writes small sysfs-style files as strings. Each access is logged, and any IOException
 * is logged and then rethrown.
 */
package com.ralvivan;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.CharBuffer;

class PinFile {

	private static final String logTag = "PinIo";

	static final String readPin(String path) throws IOException {
		// Makes a single read of at most 300 chars, so longer content is cut off.
		final CharBuffer cb = CharBuffer.allocate(300);

		try (final FileReader fileReader = new FileReader(path)) {
			final int count = fileReader.read(cb);
			cb.position(0);
			// read returns -1 at end of file, so max clamps the limit to 0 and the result is an
			// empty string; that case is logged but not thrown.
			cb.limit(Math.max(count, 0));

			if (count <= 0) {
				Log.e(logTag, "pin read:" + path + "失败");
			}
		} catch (IOException e) {
			Log.e(logTag, "pin read:" + path + "失败：" + e.getMessage());
			throw e;
		}

		final String result = cb.toString();
		Log.v(logTag, "pin read:" + path + " =" + result);

		return result;
	}

	static final void writePin(String path, String content) throws IOException {
		try (final FileOutputStream fileOutputStream = new FileOutputStream(path)) {
			// getBytes encodes with the platform default charset.
			fileOutputStream.write(content.getBytes());

			Log.v(logTag, "pin write:" + path + " :" + content);

		} catch (IOException e) {
			Log.e(logTag, "pin write:" + path + " " + content + "失败：" + e.getMessage());
			throw e;
		}

	}
}
