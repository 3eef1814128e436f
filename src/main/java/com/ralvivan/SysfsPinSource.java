package com.ralvivan;

import java.io.File;
import java.io.IOException;

/**
 * A pin backed by one sysfs value file.
 */
public interface SysfsPinSource {

	/** The value file's full path. */
	String getPath();

	/**
	 * One sysfs value file, given as a root and the path below it. {@link #getPath()} returns the
	 * file's full path (under the device root of {@link DeviceFiles}, taken when the path is used),
	 * which callers hand to the pin readers and writers. Switches write "1" or "0"; a failed write
	 * throws IllegalStateException.
	 */
	class SysfsPin {

		private final File file;

		private SysfsPin(String root, String relativePath) {
			// A null root leaves the bare relative path, an empty one gives "/" + relativePath.
			this.file = new File(root, relativePath);
		}

		public static SysfsPin create(String root, String relativePath) {
			return new SysfsPin(root, relativePath);
		}

		public String getPath() {
			return file.isAbsolute() ? DeviceFiles.path(file.getPath()) : file.getPath();
		}

		public void write(String value) {
			try {
				PinIo.write(getPath(), value);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		public void set(boolean on) {
			write(on ? "1" : "0");
		}
	}
}
