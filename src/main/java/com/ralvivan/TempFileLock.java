/*
 * Creates a new temporary file inside the given directory and holds an exclusive lock on it for as
 * long as the object lives. All the work happens in the constructor, which throws
 * IllegalStateException if the file cannot be created, opened or locked, so every instance
 * returned starts out locked. release() then unlocks, closes and deletes the file.
 */
package com.ralvivan;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

final class TempFileLock {

    private static final String TAG = "CounterElement";

    private final File tempFile;

    private final FileOutputStream outputStream;

    private final FileChannel channel;

    private final FileLock lock;

    boolean isLocked() {
        return lock != null && lock.isValid();
    }


    public final static TempFileLock open(File targetFile) {
        return new TempFileLock(targetFile);
    }

    private TempFileLock(File targetFile) {

        try {
            // targetFile is used as the directory. The name starts with counter_ and ends with the
            // process id and user id, for example …1234_10057 for pid 1234 and uid 10057.
            this.tempFile = File.createTempFile("counter_",
                    android.os.Process.myPid()+"_"+android.os.Process.myUid(),
                    targetFile);
        } catch (IOException e) {
            if (DebugLog.isEnabled()) {
                DebugLog.info(TAG, "在" + targetFile + "创建临时文件失败，详情如下");
            }
            e.printStackTrace();
            throw new IllegalStateException();
        }

        this.tempFile.deleteOnExit();

        // Fall back to a shell chmod when the Java permission calls fail.
        if (!(tempFile.setExecutable(true, false)
                && tempFile.setReadable(true, false)
                && tempFile.setWritable(true, false))) {
            Shell.run(" chmod 777 "+tempFile.getAbsolutePath());
        }

        try {
            outputStream = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        }


        channel = outputStream.getChannel();
        try {
            // Locks the whole file from offset 0 in exclusive mode. A null result means another
            // process already holds it, and the check below turns that into an exception.
            lock = channel.tryLock(0L, Long.MAX_VALUE, false);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        }

        if (lock == null) {
            throw new IllegalStateException();
        }
    }

    public void release() {
        // Each step catches its own failure so the channel and stream are still closed when an
        // earlier step throws. Only a failed delete reaches the caller.
        try {
            lock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            channel.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!tempFile.delete()) {
            throw new IllegalStateException();
        }
    }


    boolean isSameFile(File targetFile) {
        // File.compareTo compares abstract path names, so two different spellings of the same path
        // do not match.
        return tempFile.compareTo(targetFile) == 0;
    }

}
