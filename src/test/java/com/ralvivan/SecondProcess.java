package com.ralvivan;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A holder test class run by JUnitCore in a second JVM on the same device root: it takes what it
 * holds, says "held", and gives it back when its input ends.
 */
final class SecondProcess {
	private final Process process;
	private final BufferedReader out;

	SecondProcess(File root, Class<?> holder) throws IOException {
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djava.library.path=" + System.getProperty("java.library.path"),
				"-Drobolectric.usePreinstrumentedJars=false",
				"-D" + DeviceFiles.ROOT_PROPERTY + "=" + root.getPath(),
				"org.junit.runner.JUnitCore", holder.getName()).redirectErrorStream(true).start();
		out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		for (String line = out.readLine(); line == null || !line.endsWith("held"); line = out.readLine()) {
			if (line == null) {
				throw new AssertionError(holder.getSimpleName() + " ended without holding");
			}
		}
	}

	/** Ends the holder's input and waits for it: 0 when it gave back what it held. */
	int release() throws Exception {
		process.getOutputStream().close();
		while (out.readLine() != null) {
		}
		return process.waitFor();
	}
}
