/*
 * Tracks, per device function, whether that function is claimed, using one PinCounter per constant
 * and a static LockGuard around every count read and change. obtain first returns at once if the
 * function is already claimed here. Otherwise it asks findCollidingFunctions which functions the
 * sm6125 collision table marks as conflicting and which are currently held, and it increases the
 * count only when there are none. isObtainedHere, isGlobalHeld and isHeldByOthers read the local,
 * global and others counts, and relinquish decreases the local count. obtain, isObtainedHere and
 * relinquish each check that the local count is 0 or 1.
 */
package com.ralvivan;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

enum FunctionLock {
    Barcode(ReaderContext.DeviceType.Barcode, "Barcode"),
    FingerPrint(ReaderContext.DeviceType.FingerPrint, "FingerPrint"),
    Lf(ReaderContext.DeviceType.Lf, "Lf"),
    Uhf(ReaderContext.DeviceType.Uhf, "Uhf"),
    FarIr(ReaderContext.DeviceType.FarIr, "FarIr"),
    HfB(ReaderContext.DeviceType.HfB, "HfB"),
    InfraredThermometer(ReaderContext.DeviceType.InfraredThermometer, "InfraredThermometer"),
    SamCard(ReaderContext.DeviceType.SamCard, "SamCard"),
    Idcard(ReaderContext.DeviceType.Idcard, "Idcard");

    private final ReaderContext.DeviceType function;
    private final PinCounter powerCounter;

    /**
     * One lock is shared by all constants. obtain holds it while calling findCollidingFunctions,
     * which takes it again and then calls isGlobalHeld, which takes it once more; these nested
     * calls all happen while the outer hold is still in place.
     */
    private static final LockGuard lock = LockGuard.create("functionLocker");

    FunctionLock(ReaderContext.DeviceType ft, String name) {
        this.function = ft;
        this.powerCounter = PinCounter.create(PinCounter.PinCounterSource.Data2, "FunctionPowerStatementFlag." + name);
    }

    public ReaderContext.DeviceType getCategory() {
        return function;
    }

    /**
     * A type with no constant throws IllegalArgumentException. A null argument throws
     * NullPointerException at the switch.
     */
    public static FunctionLock fromDeviceType(ReaderContext.DeviceType ft) {
        switch (ft) {
            case Barcode:
                return Barcode;
            case FingerPrint:
                return FingerPrint;
            case Lf:
                return Lf;
            case Uhf:
                return Uhf;
            case FarIr:
                return FarIr;
            case HfB:
                return HfB;
            case InfraredThermometer:
                return InfraredThermometer;
            case SamCard:
                return SamCard;
            case Idcard:
                return Idcard;
        }

        throw new IllegalArgumentException();
    }

    public static Set<FunctionLock> findCollidingFunctionsFor(ReaderContext.DeviceType ft) {
        return findCollidingFunctions(fromDeviceType(ft));
    }

    public static Set<FunctionLock> findCollidingFunctions(FunctionLock forWho) {
        // A function already obtained here reports no collisions, so getCollidingModules then
        // returns an empty set.
        if (forWho.isObtainedHere())
            return Collections.unmodifiableSet(new HashSet<FunctionLock>());

        Set<FunctionLock> result = new HashSet<>();
        try {
            lock.lock();
            HashMap<FunctionLock, Boolean> collisionMap = new HashMap<>();
            // The table row is copied into a new map. A table with no row for forWho passes null
            // to putAll, which throws a NullPointerException.
            collisionMap.putAll(CollisionTable.sm6125().get(forWho));

            // only functions mapped to false collide, and only while they are held somewhere
            for (FunctionLock ft : collisionMap.keySet()) {
                if (collisionMap.get(ft) != null) {
                    // Example: if the row for Uhf maps Lf to false and Lf's global count is 1, Lf
                    // is added to the result. A true entry, or a global count of 0, adds nothing.
                    if (collisionMap.get(ft) == false) {
                        if (ft.isGlobalHeld())
                            result.add(ft);
                    }
                }
            }

        } finally {
            lock.unlock();
        }
        return Collections.unmodifiableSet(result);
    }

    /**
     * The result is empty both when the claim succeeds and when it was already held here. A
     * non-empty result lists the device types that blocked the claim, and the count is left
     * unchanged.
     */
    public Set<ReaderContext.DeviceType> obtain() {
        try {
            lock.lock();
            int currentCount = powerCounter.getLocalCount();
            // A count outside 0 and 1 fails this check before anything else runs.
            Preconditions.checkState(currentCount == 0 || currentCount == 1, "count of " + function + " should in [0,1],but " + currentCount);
            if (currentCount > 0) {
                if (DebugLog.isEnabled()) {
                    DebugLog.info(logTag, "obtain:", function.name(), " is locked here");
                }
                return new HashSet<>();
            }
            Set<FunctionLock> statements = findCollidingFunctions(this);
            if (statements.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (FunctionLock s : statements) {
                    sb.append(" " + s.name());
                }
                if (DebugLog.isEnabled()) {
                    DebugLog.info(logTag, "obtain:" + function.name() + " failed with collision :" + sb.toString());
                }
                HashSet<ReaderContext.DeviceType> rs = new HashSet<>();
                for (FunctionLock s : statements) {
                    rs.add(s.function);
                }
                return Collections.unmodifiableSet(rs);
            } else {
                if (DebugLog.isEnabled()) {
                    DebugLog.verbose(logTag, "obtain:", function.name(), " is not locked here");
                }
                // The count changes only on this path, inside the same lock hold as the collision
                // check above.
                powerCounter.increase();
                if (DebugLog.isEnabled()) {
                    DebugLog.info(logTag, "obtain:" + function.name() + " relock success");
                }
                return new HashSet<>();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Uses the others' count. isGlobalHeld uses the global count and isObtainedHere uses the local
     * one.
     */
    public boolean isHeldByOthers() {
        try {
            lock.lock();
            return powerCounter.getOthersCount() != 0;
        } finally {
            lock.unlock();
        }
    }

    public boolean isGlobalHeld() {
        try {
            lock.lock();
            return powerCounter.getGlobalCount() != 0;
        } finally {
            lock.unlock();
        }
    }

    public boolean isObtainedHere() {

        try {
            lock.lock();
            int currentCount = powerCounter.getLocalCount();
            Preconditions.checkState(currentCount == 0 || currentCount == 1, "count of " + function + " should in [0,1],but " + currentCount);
            if (currentCount > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * With a count of 0 this does nothing, so an unmatched relinquish leaves the state as it was.
     */
    public void relinquish() {
        try {
            lock.lock();
            int currentCount = powerCounter.getLocalCount();
            Preconditions.checkState(currentCount == 0 || currentCount == 1, "count of " + function + " should in [0,1],but " + currentCount);
            if (currentCount > 0) {
                powerCounter.decrease();
            }
        } finally {
            lock.unlock();
        }
    }

    private static final String logTag = "FunctionStatement";

}
