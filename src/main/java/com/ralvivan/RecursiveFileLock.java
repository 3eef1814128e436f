/*
 * Holds an exclusive lock on one file for this process and lets the same holder take it again
 * without going back to the channel. The constructor opens the file for writing and keeps its
 * channel. lock() and unlock() must be called in pairs. The channel lock is taken only by a lock()
 * made while nothing is held, and released only by the unlock() that brings the count back to
 * zero.
 */
package com.ralvivan;

import android.os.SystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

final class RecursiveFileLock {

    private final File file;

    FileOutputStream outputStream;

    FileChannel channel;

    FileLock lock;

    /**
     * Nesting depth. For example lock(), lock(), unlock(), unlock() return 1, 2, 1, 0, and only
     * the last call releases the channel lock.
     */
    int holdCount = 0;

    RecursiveFileLock(String filePathName) {
        this.file = new File(filePathName);
        try {
            // Opening a FileOutputStream creates the file or empties it. A failure is turned into
            // an IllegalStateException.
            this.outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        }
        this.channel = outputStream.getChannel();
    }

    public int lock() throws InterruptedException {

        if (holdCount < 0) {
            throw new IllegalStateException();
        }

        if (holdCount == 0) {
            final Thread thread = Thread.currentThread();
            // Spin until the file lock is acquired or the thread is interrupted.
            while (true) {
                if (thread.isInterrupted()) {
                    throw new InterruptedException();
                }

                try {
                    // tryLock returns null while another process holds the file, so the loop
                    // retries instead of blocking. An IOException counts as a miss.
                    lock = channel.tryLock();
                } catch (IOException e) {
                    lock = null;
                    if (DebugLog.isEnabled()) {
                        e.printStackTrace();
                    }
                }

                if (lock != null) {
                    break;
                }
                SystemClock.sleep(0);
            }
        }

        return ++holdCount;
    }

    public int unlock() {
        if (holdCount < 0) {
            throw new IllegalStateException();
        }

        if (holdCount == 0) {
            throw new IllegalStateException();
        }

        if (holdCount == 1) {
            try {
                lock.release();
            } catch (IOException e) {
                if (DebugLog.isEnabled()) {
                    e.printStackTrace();
                }
                throw new IllegalStateException();
            }
        }


        return --holdCount;
    }


    public final static RecursiveFileLock open(String filePathName) {
        return new RecursiveFileLock(filePathName);
    }
}
