package com.ralvivan.support.openapi;

import com.ralvivan.ReaderContext;

/**
 * A utility class for querying API version information.
 */
public final class ApiInfo {
	/**
	 * Fixed legacy number, unrelated to the Version fields below.
	 */
	@Deprecated
	private static final float Ver = 2.70f;

	private ApiInfo() {
	}

	/**
	 * @return API版本信息
	 */
	@Deprecated
	public static float getVer() {
		return Ver;
	}

	/**
	 * 动态版本
	 * <p>
	 * 格式:major.minor.patch.revision.suffix
	 * 
	 * @return 版本号
	 */
	public static Version getVersion() {
		// A fresh object per call, but every instance shares the same static fields.
		return new Version();
	}

	/**
	 * 判断当前平台是否兼容
	 * 
	 * @return true:兼容
	 */
	public static boolean isPlatformCompatible() {
		// Runs ReaderContext.init() on each call without caching.
		return ReaderContext.init();
	}

	/**
	 * Reduces to the platform check only.
	 */
	static boolean mayBarcodeExits() {
		if (!isPlatformCompatible())
			return false;
		return true;
	}

	static boolean mayUhfExits() {
		if (!isPlatformCompatible())
			return false;
		return true;
	}

	public final static class Version {

		/**
		 * Holds the same numbers as the ApiInfo in com.ralvivan.iot.support.openapi. Changing only
		 * one makes the two classes report different versions.
		 */
		private static String suffix = "release";

		private static int major = 1;
		private static int minor = 2;
		private static int patch = 3;
		private static int revision = 106;

		private Version() {
		}

		@Override
		public String toString() {
			return major + "." + minor + "." + patch + "." + revision + "." + suffix;
		}

		public int getMajor() {
			return major;
		}

		public int getMinor() {
			return minor;
		}

		public int getPatch() {
			return patch;
		}

		public int getReversion() {
			return revision;
		}

		public String getSuffix() {
			return suffix;
		}
	}
}
