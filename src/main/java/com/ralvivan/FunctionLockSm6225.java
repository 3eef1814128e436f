package com.ralvivan;

import com.ralvivan.ReaderContext.DeviceType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Per-function ownership flag backed by a PinCounter named FunctionPowerStatementFlag.<name>. A
 * count of 1 means the function is held here. Every check runs under the shared functionLocker
 * guard.
 */
enum FunctionLockSm6225 {

	Barcode(DeviceType.Barcode, "Barcode"),
	FingerPrint(DeviceType.FingerPrint, "FingerPrint"),
	Lf(DeviceType.Lf, "Lf"),
	Uhf(DeviceType.Uhf, "Uhf");

	private static final String logTag = "FunctionStatement";

	private static final LockGuard lock = LockGuard.create("functionLocker");

	private final DeviceType function;

	private final PinCounter flag;

	private FunctionLockSm6225(DeviceType function, String nodeName) {
		this.function = function;
		this.flag = PinCounter.create(PinCounter.PinCounterSource.Data2, "FunctionPowerStatementFlag." + nodeName);
	}

	/**
	 * Device types other than these four throw IllegalArgumentException.
	 */
	public static FunctionLockSm6225 fromFunction(DeviceType function) {

		switch (function) {
			case Barcode:
				return Barcode;

			case FingerPrint:
				return FingerPrint;

			case Lf:
				return Lf;

			case Uhf:
				return Uhf;

			default:
				throw new IllegalArgumentException();
		}
	}

	public static Set<FunctionLockSm6225> getCollidingFunctions(DeviceType function) {
		return getCollisionSet(fromFunction(function));
	}

	/**
	 * Returns the held functions that collide with me according to CollisionTable. The result is
	 * empty when me is already held here.
	 */
	public static Set<FunctionLockSm6225> getCollisionSet(FunctionLockSm6225 me) {

		if (me.isObtainedHere()) {
			return Collections.unmodifiableSet(new HashSet<FunctionLockSm6225>());
		}

		HashSet<FunctionLockSm6225> result = new HashSet<>();

		try {

			// obtain calls this with the lock already held, and isGlobalHeld acquires it again, so
			// LockGuard must allow nested acquires by the same caller.
			lock.acquire();

			// The loop iterates a copy of me's row.
			final HashMap<FunctionLockSm6225, Boolean> map_copy = new HashMap<>();
			map_copy.putAll(CollisionTable.sm6225().get(me));

			for (final FunctionLockSm6225 i : map_copy.keySet()) {

				// A function counts as a collision only when its entry is false and it is held.
				// Null and true entries are skipped.
				if (map_copy.get(i) == null || map_copy.get(i) || !i.isGlobalHeld()) {
				} else {
					result.add(i);
				}

			}

		} finally {
			lock.release();
		}

		return Collections.unmodifiableSet(result);
	}

	/**
	 * Takes the function when its count is 0 and no held function collides. Returns an empty set
	 * both on success and when already held here; otherwise it returns the colliding device types.
	 */
	public Set<DeviceType> obtain() {

		final int count;
		try {

			lock.acquire();

			count = flag.getLocalCount();
			// The count must be 0 or 1, or the precondition fails.
			Preconditions.checkState(count == 0 || count == 1, "count of " + function + " should in [0,1],but " + count);

			if (count > 0) {
				if (DebugLog.isEnabled()) {
					DebugLog.error(logTag, "obtain:", function.name(), " is locked here");
				}

				return new HashSet<>();
			} else {

				final Set<FunctionLockSm6225> collisions = getCollisionSet(this);

				if (collisions.size() > 0) {

					final StringBuilder sbCollisions = new StringBuilder();

					for (final FunctionLockSm6225 i : collisions) {
						sbCollisions.append(" " + i.name());
					}

					if (DebugLog.isEnabled()) {
						DebugLog.error(logTag, "obtain:" + (function.name() + " failed with collision :" + sbCollisions.toString()));
					}

					final HashSet<DeviceType> result = new HashSet<>();
					for (final FunctionLockSm6225 i : collisions) {
						result.add(i.function);
					}

					return Collections.unmodifiableSet(result);
				} else {

					if (DebugLog.isEnabled()) {
						DebugLog.info(logTag, "obtain:", function.name(), " is not locked here");
					}

					// This marks the function held; release brings the count back to 0.
					flag.increase();

					if (DebugLog.isEnabled()) {
						DebugLog.error(logTag, "obtain:" + (function.name()) + " relock success");
					}

					return new HashSet<>();
				}

			}

		} finally {
			lock.release();
		}

	}

	public boolean isBusy() {
		try {
			lock.acquire();
			return flag.getOthersCount() != 0;
		} finally {
			lock.release();
		}
	}

	public boolean isGlobalHeld() {
		try {
			lock.acquire();
			return flag.getGlobalCount() != 0;
		} finally {
			lock.release();
		}
	}

	public boolean isObtainedHere() {
		try {

			lock.acquire();

			final int count = flag.getLocalCount();
			Preconditions.checkState(count == 0 || count == 1, "count of " + function + " should in [0,1],but " + count);
			return count != 0;

		} finally {
			lock.release();
		}

	}

	/**
	 * Decrements only when held, so a second release leaves the count at 0.
	 */
	public void release() {
		try {

			lock.acquire();

			final int count = flag.getLocalCount();
			Preconditions.checkState(count == 0 || count == 1, "count of " + function + " should in [0,1],but " + count);

			if (count > 0) {
				flag.decrease();
			}

		} finally {
			lock.release();
		}

	}

	public DeviceType getFunction() {
		return function;
	}

}
