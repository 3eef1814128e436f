package com.ralvivan;

/**
 * Runs one shell command and waits for it.
 */
final class Shell {

	private Shell() {
	}

	static void run(String command) {
		try {
			Runtime.getRuntime().exec(new String[]{"sh", "-c", command}).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
