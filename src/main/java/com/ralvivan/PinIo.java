/*
 * Reads and writes short text values at sysfs paths. read fills a 300-character buffer with one
 * read call and returns what arrived as a string. write opens the file fresh on each call and
 * writes the value's bytes. Both log each access, and both log any IOException before rethrowing
 * it.
 */
package com.ralvivan;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.CharBuffer;

class PinIo {
    private static final String TAG = "PinIo";


    static final String read(String path) throws IOException {
        // Content beyond what a single read into these 300 characters returns is not read.
        CharBuffer buffer = CharBuffer.allocate(300);
        try (FileReader reader = new FileReader(path)) {
            // The buffer is then rewound and limited to the count read, so toString returns only
            // those characters. At end of file (-1) or 0 the limit becomes 0 and the result is the
            // empty string.
            int length = reader.read(buffer);
            ((Buffer) buffer).position(0);
            ((Buffer) buffer).limit(Math.max(length, 0));
            if (length <= 0) {
                Log.e(TAG, "pin read:" + path + "失败");
            }
        } catch (IOException e) {
            Log.e(TAG, "pin read:" + path + "失败：" + e.getMessage());
            throw e;
        }
        String v= buffer.toString();
        Log.v(TAG,"pin read:" + path + " =" + v);
        return v;
    }
    static final void write(String path, String value) throws IOException {
        try (FileOutputStream outputStream=new FileOutputStream(path)) {
            // FileOutputStream opens without append, so each call replaces the file's content with
            // this value.
            outputStream.write(value.getBytes());
            Log.v(TAG, "pin write:" + path + " :" + value);
        } catch (IOException e) {
            Log.e(TAG, "pin write:" + path + " " + value + "失败：" + e.getMessage());
            throw e;
        }
    }

}
