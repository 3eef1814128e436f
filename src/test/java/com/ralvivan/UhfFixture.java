package com.ralvivan;

import com.ralvivan.iot.support.openapi.uhf.UhfD2;
import com.ralvivan.stub.UhfReaderSimulator;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The simulated UHF reader on an ST-T014 board: a device root with the board's pin folders and
 * the reader on its UHF tty (root/dev/ttyHS1). Start one per test class; call {@link #board()}
 * before each test (Robolectric resets system properties between tests).
 */
public final class UhfFixture {
	public final File root;
	public final UhfReaderSimulator reader;

	public UhfFixture() throws Exception {
		root = Files.createTempDirectory("uhf-device").toFile();
		ModulePowerTest.deviceRoot(root);
		reader = new UhfReaderSimulator(new File(root, "dev/ttyHS1"), new File(root, "uhf-simulator"));
		ReaderContextTest.forgetProduct();
	}

	/** Makes the running device an ST-T014 and the device root this fixture's. */
	public void board() {
		System.setProperty(DeviceFiles.ROOT_PROPERTY, root.getPath());
		ShadowSystemProperties.override("pt.label", "ST-T014");
	}

	/**
	 * Runs the main looper until the condition holds (reader callbacks come from other threads), for
	 * up to ten seconds: a round whose reply is lost on a busy machine ends only at its 4 s timeout.
	 */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	public void stop() throws Exception {
		UhfD2.getInstance().uninit();
		reader.close();
		ReaderContextTest.forgetProduct();
		System.clearProperty(DeviceFiles.ROOT_PROPERTY);
	}
}
