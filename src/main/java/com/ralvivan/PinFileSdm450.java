/*
 * Reads and writes small control files as text, logging each access and rethrowing any IOException
 * after logging it.
 */
package com.ralvivan;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.CharBuffer;

class PinFileSdm450 {

    private final static String TAG = "PinIo";

    static final String read(String file) throws IOException {

        // At most 300 characters are read in one read call, so longer content is cut off. An empty
        // file gives an empty string with an error log, not an exception.
        CharBuffer bb = CharBuffer.allocate(300);
        try {
            FileReader reader = new FileReader(file);
            try {
                int length = reader.read(bb);
                bb.position(0);
                // A read of -1 at end of file is clamped to 0. Setting position 0 and the limit to
                // the length makes toString return only the characters read.
                bb.limit(Math.max(length, 0));
                if (length <= 0)
                    Log.e(TAG, "pin read:" + file + "失败");
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "pin read:" + file + "失败：" + e.getMessage());
            throw e;
        }
        String result = bb.toString();
        Log.v(TAG, "pin read:" + file + " =" + result);
        return result;
    }

    static final void write(String file, String cmd) throws IOException {
        // FileOutputStream replaces the file's content; the bytes use the platform default
        // charset, and try-with-resources closes the stream.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(cmd.getBytes());
            Log.v(TAG, "pin write:" + file + " :" + cmd);
        } catch (IOException e) {
            Log.e(TAG, "pin write:" + file + " " + cmd + "失败：" + e.getMessage());
            throw e;
        }
    }
}
