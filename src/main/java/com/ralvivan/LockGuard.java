package com.ralvivan;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock shared by threads and processes: one guard per name in a process, a thread lock plus a
 * {@link RecursiveFileLock} on a file of the counter folder. Reentrant for the holding thread.
 */
final class LockGuard {

	private static final Map<String, LockGuard> guards = new HashMap<>();

	private final PinCounter.PinCounterSource source;

	private final String fileName;

	private final ReentrantLock threadLock = new ReentrantLock();

	private RecursiveFileLock fileLock;

	private String filePath;

	private LockGuard(PinCounter.PinCounterSource source, String fileName) {
		this.source = source;
		this.fileName = fileName;
	}

	static synchronized LockGuard of(PinCounter.PinCounterSource source, String fileName) {
		String key = source + "/" + fileName;
		LockGuard guard = guards.get(key);
		if (guard == null) {
			guard = new LockGuard(source, fileName);
			guards.put(key, guard);
		}
		return guard;
	}

	static LockGuard create(String name) {
		return of(PinCounter.PinCounterSource.Data2, "lock_" + name);
	}

	static LockGuard named(String name) {
		return create(name);
	}

	/**
	 * Returns the new hold count, 1 on first entry.
	 */
	int lock() {
		threadLock.lock();
		try {
			// The file is opened on first entry, under the device root in force then.
			File file = new File(source.getDir(), fileName);
			if (threadLock.getHoldCount() == 1 && !file.getPath().equals(filePath)) {
				file.getParentFile().mkdirs();
				fileLock = RecursiveFileLock.open(file.getPath());
				filePath = file.getPath();
			}
			return fileLock.lock();
		} catch (InterruptedException e) {
			threadLock.unlock();
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		} catch (RuntimeException e) {
			threadLock.unlock();
			throw e;
		}
	}

	void unlock() {
		try {
			fileLock.unlock();
		} finally {
			threadLock.unlock();
		}
	}

	void acquire() {
		lock();
	}

	void release() {
		unlock();
	}
}
