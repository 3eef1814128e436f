package com.ralvivan;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named use counter shared by all processes. Each use a process holds is a locked temp file
 * ({@link TempFileLock}) in the counter's folder, so the uses of a process that dies drop out.
 * local: the uses of this process; global: the uses of every process; others: global less local.
 * {@link #lock()} / {@link #unlock()} is the counter's inter-process critical section (reentrant).
 */
class PinCounter {

	enum PinCounterSource {
		Data2("/data/counter/"),
		MntSdcard("/mnt/sdcard/counter/");

		private final String path;

		PinCounterSource(String path) {
			this.path = path;
		}

		File getDir() {
			return new File(DeviceFiles.path(path));
		}
	}

	/**
	 * The uses held in this process, one list per counter, whichever object counts them.
	 */
	private static final Map<String, List<TempFileLock>> heldUses = new HashMap<>();

	private final PinCounterSource source;

	private final String name;

	private final List<TempFileLock> held;

	private final LockGuard guard;

	PinCounter(PinCounterSource source, String name) {
		this.source = source;
		this.name = name;
		synchronized (heldUses) {
			String key = source + "/" + name;
			if (!heldUses.containsKey(key)) {
				heldUses.put(key, Collections.synchronizedList(new ArrayList<TempFileLock>()));
			}
			this.held = heldUses.get(key);
		}
		this.guard = LockGuard.of(source, name + "/lock");
	}

	static PinCounter create(PinCounterSource source, String name) {
		return new PinCounter(source, name);
	}

	private File dir() {
		return new File(source.getDir(), name);
	}

	int lock() {
		return guard.lock();
	}

	void unlock() {
		guard.unlock();
	}

	void increase() {
		lock();
		try {
			File dir = dir();
			dir.mkdirs();
			held.add(TempFileLock.open(dir));
		} finally {
			unlock();
		}
	}

	void decrease() {
		lock();
		try {
			held.remove(held.size() - 1).release();
		} finally {
			unlock();
		}
	}

	int getLocalCount() {
		return held.size();
	}

	int getOthersCount() {
		lock();
		try {
			File[] files = dir().listFiles();
			int others = 0;
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].getName().startsWith("counter_") && !isHeldHere(files[i]) && isHeld(files[i])) {
					others++;
				}
			}
			return others;
		} finally {
			unlock();
		}
	}

	int getGlobalCount() {
		lock();
		try {
			return getLocalCount() + getOthersCount();
		} finally {
			unlock();
		}
	}

	private boolean isHeldHere(File file) {
		synchronized (held) {
			for (TempFileLock use : held) {
				if (use.isSameFile(file)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A use file nobody locks was left by a process that died: it is deleted and not counted.
	 */
	private static boolean isHeld(File file) {
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			FileLock lock = raf.getChannel().tryLock();
			if (lock == null) {
				return true;
			}
			lock.release();
			file.delete();
			return false;
		} catch (OverlappingFileLockException e) {
			return true;
		} catch (IOException e) {
			return file.exists();
		}
	}
}
