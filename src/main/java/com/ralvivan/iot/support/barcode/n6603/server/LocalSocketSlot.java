/*
 * Keeps at most one LocalSocket as the owner of a process-wide slot. A socket claims the slot, is
 * checked with isOwner, and frees it with release. Other sockets are refused until then.
 */
package com.ralvivan.iot.support.barcode.n6603.server;

import android.net.LocalSocket;

import java.util.concurrent.atomic.AtomicReference;

public class LocalSocketSlot {

    private static LocalSocketSlot instance;

    public static synchronized LocalSocketSlot getInstance() {
        if (instance == null) {
            instance = new LocalSocketSlot();
        }
        return instance;
    }


    private final AtomicReference<LocalSocket> socketRef = new AtomicReference<>();


    /**
     * Synchronized so two sockets claiming at the same moment cannot both see the slot empty.
     */
    public synchronized boolean claim(LocalSocket socket) {
        if (socketRef.get() == null) {
            socketRef.set(socket);
            return true;
        } else {
            return false;
        }
    }

    public boolean isOwner(LocalSocket socket) {
        // Compares by identity, not equals.
        return socketRef.get() == null ? false : (socketRef.get() == socket);
    }


    public boolean isClaimed() {
        return socketRef.get() != null;
    }


    public boolean release(LocalSocket socket) {
        if (socketRef.get() == null) {
            return false;
        } else if (socketRef.get() == socket) {
            socketRef.set(null);
            return true;
        } else {
            return false;
        }
    }
}
