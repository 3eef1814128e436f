package com.ralvivan;

/** Runs a task on a new daemon thread. */
final class BackgroundRunner {

	private BackgroundRunner() {
	}

	static void run(Runnable task) {
		Thread thread = new Thread(task, "BackgroundRunner");
		thread.setDaemon(true);
		thread.start();
	}
}
