/*
 * Tracks, for each reader module, whether this holder has claimed its power, using a PinCounter
 * whose local count stays 0 or 1 while the global count spans all holders. obtain checks the
 * FunctionConflicts row for the module and takes the claim only when no incompatible module is
 * held by anyone. It returns the device types that block it, or an empty set. release drops the
 * claim, and isHeld and isLockedByOthers read the global count and the other holders' count. Every
 * method runs under one shared LockGuard, and obtain calls conflicts while already holding it, so
 * the same thread takes the lock again inside.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Module power claims kept in PinCounters. A holder claims each module at most once, and the
 * count stays in [0,1]. Conflicts come from FunctionConflicts.
 */
enum FunctionModule {
    Barcode(ReaderContext.DeviceType.Barcode, "Barcode"),
    FingerPrint(ReaderContext.DeviceType.FingerPrint, "FingerPrint"),
    Lf(ReaderContext.DeviceType.Lf, "Lf"),
    /**
     * Uhf_Inner is the constant for DeviceType.Uhf; the name string only keys its counter.
     */
    Uhf_Inner(ReaderContext.DeviceType.Uhf, "Uhf_Inner"),;

    private final ReaderContext.DeviceType deviceType;
    private static final String LOG_TAG = "FunctionStatement";
    /**
     * One lock shared by all constants, so a conflict check on one module and a claim on another
     * cannot interleave between threads that use it.
     */
    private static final LockGuard lock = LockGuard.create("functionLocker");

    /**
     * Only these four device types map; any other value throws IllegalArgumentException, and
     * conflictsFor fails the same way.
     */
    public static FunctionModule fromDeviceType(ReaderContext.DeviceType deviceType) {
        switch (deviceType) {
            case Barcode:
                return Barcode;
            case FingerPrint:
                return FingerPrint;
            case Lf:
                return Lf;
            case Uhf:
                return Uhf_Inner;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Keyed "FunctionPowerStatementFlag." plus the constant's name, so each module has its own
     * counter.
     */
    private final PinCounter flag;

    private FunctionModule(ReaderContext.DeviceType deviceType, String name) {
        this.deviceType = deviceType;
        this.flag = PinCounter.create(PinCounter.PinCounterSource.Data2, "FunctionPowerStatementFlag." + name);
    }

    public static Set<FunctionModule> conflictsFor(ReaderContext.DeviceType deviceType) {
        return conflicts(fromDeviceType(deviceType));
    }

    /**
     * Returns empty when this holder already counts module. The table row is copied, and the copy is
     * what gets iterated.
     */
    public static Set<FunctionModule> conflicts(FunctionModule module) {
        // A module this holder already counts is not checked again, so the result is empty.
        if (module.isCounted())
            return Collections.unmodifiableSet(new HashSet<FunctionModule>());
        HashSet<FunctionModule> collisions = new HashSet<FunctionModule>();
        try {
            lock.lock();
            final Map<FunctionModule, Boolean> conflictMap = new HashMap<FunctionModule, Boolean>();
            conflictMap.putAll(FunctionConflicts.getTable().get(module));
            // a module collides when it is not marked compatible and is currently held
            for (Iterator<FunctionModule> i = conflictMap.keySet().iterator(); i.hasNext(); ) {
                FunctionModule c = i.next();
                // A missing entry or a true (compatible) entry is skipped. A false entry counts
                // only if the module is held by any holder, this one included. Example: row
                // {Lf:false, Barcode:true} with Lf held gives {Lf}.
                if (conflictMap.get(c) == null)
                    continue;
                if (conflictMap.get(c) == true)
                    continue;
                if (!c.isHeld())
                    continue;
                collisions.add(c);
            }
        } finally {
            lock.unlock();
        }
        return Collections.unmodifiableSet(collisions);
    }

    public Set<ReaderContext.DeviceType> obtain() {
        try {
            lock.lock();
            final int count = flag.getLocalCount();
            // A local count outside 0 or 1 breaks the claim-once rule and fails the check.
            Preconditions.checkState(count == 0 || count == 1, "count of " + this.deviceType + " should in [0,1],but " + count);
            // An existing claim also returns an empty set, so the caller gets the same result as
            // for a new claim.
            if (count > 0) {
                if (DebugLog.isEnabled())
                    DebugLog.info(LOG_TAG, "obtain:", deviceType.name(), " is locked here");
                return new HashSet<ReaderContext.DeviceType>();
            } else {
                {
                    // The local count is 0 here, so conflicts does not take its early return and
                    // checks the table.
                    final Set<FunctionModule> collisions = conflicts(this);
                    if (collisions.size() > 0) {
                        final StringBuilder sb = new StringBuilder();
                        for (final Iterator<FunctionModule> i = collisions.iterator(); i.hasNext(); ) {
                            final FunctionModule collision = i.next();
                            sb.append(" " + collision.name());
                        }
                        if (DebugLog.isEnabled())
                            DebugLog.info(LOG_TAG, "obtain:" + deviceType.name() + " failed with collision :" + sb.toString());
                        // A non-empty result means the claim was not taken. It lists the device
                        // types of the held modules that conflict.
                        HashSet<ReaderContext.DeviceType> result = new HashSet<ReaderContext.DeviceType>();
                        for (FunctionModule collision : collisions) {
                            result.add(collision.deviceType);
                        }
                        return Collections.unmodifiableSet(result);
                    }
                }
                if (DebugLog.isEnabled())
                    DebugLog.verbose(LOG_TAG, "obtain:", deviceType.name(), " is not locked here");
                // The counter is raised under the same lock as the conflict check, so no thread
                // using this lock can claim a conflicting module in between.
                flag.increase();
                if (DebugLog.isEnabled())
                    DebugLog.info(LOG_TAG, "obtain:" + deviceType.name() + " relock success");
                return new HashSet<ReaderContext.DeviceType>();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Counts only other holders' claims, not this holder's.
     */
    public boolean isLockedByOthers() {
        try {
            lock.lock();
            return flag.getOthersCount() != 0;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Uses the global count, so this holder's own claim makes a module held.
     */
    public boolean isHeld() {
        try {
            lock.lock();
            return flag.getGlobalCount() != 0;
        } finally {
            lock.unlock();
        }
    }

    public boolean isCounted() {
        try {
            lock.lock();
            int count = flag.getLocalCount();
            Preconditions.checkState(count == 0 || count == 1, "count of " + this.deviceType + " should in [0,1],but " + count);
            return count != 0;
        } finally {
            lock.unlock();
        }
    }

    public void release() {
        try {
            lock.lock();
            int count = flag.getLocalCount();
            Preconditions.checkState(count == 0 || count == 1, "count of " + this.deviceType + " should in [0,1],but " + count);
            // At count 0 nothing happens, so a second release is a no-op.
            if (count > 0)
                flag.decrease();
        } finally {
            lock.unlock();
        }
    }

    public ReaderContext.DeviceType getDeviceType() {
        return deviceType;
    }
}
