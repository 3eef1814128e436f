/*
 * Reads and writes small sysfs-style files as strings for the USB node enums, logging each access
 * and, on an I/O failure, logging it and rethrowing the same exception.
 */
package com.ralvivan;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.CharBuffer;

class PinFileIo {
    private static final String logTag = "PinIo";

    static final String readFile(String path) throws IOException{
        // One read call fills at most 300 characters, so longer content is cut off.
        CharBuffer value = CharBuffer.allocate(300);
        try (FileReader reader = new FileReader(path)) {
            int readedCount = reader.read(value);
            ((Buffer) value).position(0);
            ((Buffer) value).limit(Math.max(readedCount, 0));
            if(readedCount <= 0){
                Log.e(logTag, "pin read:" + path + "失败");
            }
        } catch (IOException ex) {
            Log.e(logTag, "pin read:" + path + "失败：" + ex.getMessage());
            throw ex;
        }
        String result = value.toString();
        Log.v(logTag, "pin read:" + path + " =" + result);
        return result;
    }

    static final void writeFile(String path, String value) throws IOException {
        try (FileOutputStream fouts = new FileOutputStream(path)) {
            // getBytes uses the platform default charset; the values written here are short digit
            // strings.
            fouts.write(value.getBytes());
            Log.v(logTag, "pin write:" + path + " :" + value);
        } catch (IOException ex) {
            Log.e(logTag, "pin write:" + path + " " + value + "失败：" + ex.getMessage());
            throw ex;
        }
    }

}
