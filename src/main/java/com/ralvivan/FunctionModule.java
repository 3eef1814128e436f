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
    Uhf_Inner(ReaderContext.DeviceType.Uhf, "Uhf_Inner"),;

    private final ReaderContext.DeviceType cfCode;
    private static final String LOG_TAG = "FunctionStatement";
    private static final LockGuard lock = LockGuard.create("functionLocker");

    /**
     * Only these four device types map; any other throws IllegalArgumentException.
     */
    public static FunctionModule fromCode(ReaderContext.DeviceType cfCode) {
        switch (cfCode) {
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

    private final PinCounter flag;

    private FunctionModule(ReaderContext.DeviceType cfCode, String name) {
        this.cfCode = cfCode;
        this.flag = PinCounter.create(PinCounter.PinCounterSource.Data2, "FunctionPowerStatementFlag." + name);
    }

    /**
     * Claims nothing; it only reports which held modules conflict with the given type.
     */
    public static Set<FunctionModule> obtainLocks(ReaderContext.DeviceType cfCode0) {
        FunctionModule cf = fromCode(cfCode0);
        return conflicts(cf);
    }

    /**
     * Returns empty when this holder already counts cf. The table row is copied, and the copy is
     * what gets iterated.
     */
    public static Set<FunctionModule> conflicts(FunctionModule cf) {
        if (cf.isCounted())
            return Collections.unmodifiableSet(new HashSet<FunctionModule>());
        HashSet<FunctionModule> con = new HashSet<FunctionModule>();
        try {
            lock.lock();
            final Map<FunctionModule, Boolean> conflictMap = new HashMap<FunctionModule, Boolean>();
            conflictMap.putAll(FunctionConflicts.getTable().get(cf));
            Set<FunctionModule> b = conflictMap.keySet();
            // a module collides when it is not marked compatible and is currently held
            for (Iterator<FunctionModule> i = b.iterator(); i.hasNext(); ) {
                FunctionModule c = i.next();
                // A missing entry counts as compatible, the same as true.
                if (conflictMap.get(c) == null)
                    continue;
                if (conflictMap.get(c) == true)
                    continue;
                if (!c.isHeld())
                    continue;
                con.add(c);
            }
        } finally {
            lock.unlock();
        }
        return Collections.unmodifiableSet(con);
    }

    /**
     * Returns an empty set both on success and when this holder already has the module. Otherwise
     * it returns the conflicting device types and claims nothing. The conflict check and the
     * increase share one lock section, so no claim can slip in between.
     */
    public Set<ReaderContext.DeviceType> obtain() {
        try {
            lock.lock();
            final int locked = flag.getLocalCount();
            Preconditions.checkState(locked == 0 || locked == 1, "count of " + this.cfCode + " should in [0,1],but " + locked);
            if (locked > 0) {
                if (DebugLog.isEnabled())
                    DebugLog.info(LOG_TAG, "obtain:", cfCode.name(), " is locked here");
                return new HashSet<ReaderContext.DeviceType>();
            } else {
                {
                    final Set<FunctionModule> collisions = conflicts(this);
                    if (collisions.size() > 0) {
                        final StringBuilder sb = new StringBuilder();
                        for (final Iterator<FunctionModule> i = collisions.iterator(); i.hasNext(); ) {
                            final FunctionModule bb = i.next();
                            sb.append(" " + bb.name());
                        }
                        if (DebugLog.isEnabled())
                            DebugLog.info(LOG_TAG, "obtain:" + cfCode.name() + " failed with collision :" + sb.toString());
                        HashSet<ReaderContext.DeviceType> result = new HashSet<ReaderContext.DeviceType>();
                        // The loop variable hides the field, so cfCode.cfCode is the colliding
                        // module's DeviceType.
                        for (FunctionModule cfCode : collisions) {
                            result.add(cfCode.cfCode);
                        }
                        return Collections.unmodifiableSet(result);
                    }
                }
                if (DebugLog.isEnabled())
                    DebugLog.verbose(LOG_TAG, "obtain:", cfCode.name(), " is not locked here");
                flag.increase();
                if (DebugLog.isEnabled())
                    DebugLog.info(LOG_TAG, "obtain:" + cfCode.name() + " relock success");
                return new HashSet<ReaderContext.DeviceType>();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * True when any other holder has the module; isHeld also counts this holder, and isCounted
     * counts only this holder.
     */
    public boolean isLocked() {
        try {
            lock.lock();
            return flag.getOthersCount() != 0;
        } finally {
            lock.unlock();
        }
    }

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
            int locked = flag.getLocalCount();
            Preconditions.checkState(locked == 0 || locked == 1, "count of " + this.cfCode + " should in [0,1],but " + locked);
            return locked != 0;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Does nothing when this holder has no claim, so calling it twice is harmless.
     */
    public void release() {
        try {
            lock.lock();
            int locked = flag.getLocalCount();
            Preconditions.checkState(locked == 0 || locked == 1, "count of " + this.cfCode + " should in [0,1],but " + locked);
            if (locked > 0)
                flag.decrease();
        } finally {
            lock.unlock();
        }
    }

    public ReaderContext.DeviceType getCode() {
        return cfCode;
    }
}
