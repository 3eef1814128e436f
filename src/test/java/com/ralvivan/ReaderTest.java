package com.ralvivan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvivan.iot.support.openapi.uhf.UhfD2;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/** Tests against the simulated reader: one fixture per test class, the reader open in each test. */
public abstract class ReaderTest {
	protected static UhfFixture fixture;

	@BeforeClass
	public static void startReader() throws Exception {
		fixture = new UhfFixture();
	}

	@AfterClass
	public static void stopReader() throws Exception {
		fixture.stop();
	}

	@Before
	public void openReader() {
		fixture.board();
		assertTrue(UhfD2.getInstance().init());
	}

	/**
	 * Closes the reader, then lets the callbacks of a round still under way reach the main looper
	 * in this test rather than in the next one.
	 */
	@After
	public void closeReader() throws InterruptedException {
		UhfD2.getInstance().uninit();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
