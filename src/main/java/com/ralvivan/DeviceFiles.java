package com.ralvivan;

/**
 * Where the SDK's device files (sysfs value files, /dev nodes, the counter folders) lie.
 * The JVM property {@value #ROOT_PROPERTY} names a folder under which every absolute device
 * path resolves; unset, the paths are exactly those written.
 */
public final class DeviceFiles {

	public static final String ROOT_PROPERTY = "ralvivan.device.root";

	private DeviceFiles() {
	}

	public static String path(String absolutePath) {
		String root = System.getProperty(ROOT_PROPERTY);
		return root == null || root.isEmpty() ? absolutePath : root + absolutePath;
	}
}
