/*
 * Drives the web-page launcher screen through Robolectric. Each test builds it with start(), which
 * keeps the controller in a field so later steps can pause, destroy or inspect that same activity.
 * The page's JavaScript bridge and WebViewClient are reached through the WebView shadow, and
 * launched intents are read from the activity shadow. Touch timing is driven by advancing the main
 * looper clock. A test that obtains a module gives it back in finally, so later tests start with
 * nothing held.
 */
package com.ixnonix.WDNS_RFID_Tablet.uhf.modelD2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.ixnonix.WDNS_RFID_Tablet.R;
import com.ralvivan.ReaderContext;
import com.ralvivan.ReaderTest;
import com.ralvivan.iot.support.openapi.uhf.UhfD2;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FunctionSelectionTest extends ReaderTest {
	/**
	 * The only host the screen loads or lets the page navigate within. Loaded URLs and intent
	 * extras are compared against it character for character.
	 */
	static final String MAIN_URL = "http://mes-server.example/app/take_master.php";
	private ActivityController<Activity_FunctionSelection> controller;

	private WebView start() {
		// setup() runs create, start and resume, so the page has already been asked to load when
		// the WebView is returned. The controller field is overwritten on each call.
		controller = Robolectric.buildActivity(Activity_FunctionSelection.class).setup();
		return controller.get().findViewById(R.id.webView);
	}

	@Test
	public void startLoadsTheMesPageOrClosesWhenTheReaderIsBusy() {
		// Uninitialising first makes setup open the reader itself, which is the path this test
		// checks.
		UhfD2.getInstance().uninit();
		assertEquals(MAIN_URL, shadowOf(start()).getLastLoadedUrl());
		controller.pause().stop().destroy();

		ReaderContext.ModuleFactory.LfApi lf = ReaderContext.getInstance().getModuleFactory().getLf();
		// Holding the LF function makes the UHF obtain report a collision, so start fails: nothing
		// is loaded, the toast shows and the activity finishes. Relinquishing in finally keeps the
		// lock from reaching later tests.
		lf.obtain();
		try {
			assertNull(shadowOf(start()).getLastLoadedUrl());
			assertEquals("UHF init failed", ShadowToast.getTextOfLatestToast());
			assertTrue(controller.get().isFinishing());
		} finally {
			lf.relinquish();
		}
	}

	@Test
	public void rfidCallOpensTheInventoryWithTheCodes() {
		WebView webView = start();
		// Reporting a finished page records it as the current URL. The inventory intent later
		// carries exactly this URL, query included.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, MAIN_URL + "?room=1");
		Activity_FunctionSelection.MyJavaScriptInterface page =
				(Activity_FunctionSelection.MyJavaScriptInterface) shadowOf(webView).getJavascriptInterface("Android");

		// The first argument is passed through as the regdate extra. The second is JSON text: an
		// array gives one list entry per element, and the single string in the later call gives a
		// one-element list.
		page.rfidCall("2024-01-01", "[\"B1\", \"B2\"]");
		Intent inventory = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Activity0Inventory.class.getName(), inventory.getComponent().getClassName());
		assertEquals(Arrays.asList("B1", "B2"), inventory.getStringArrayListExtra("bcode"));
		assertEquals("2024-01-01", inventory.getStringExtra("regdate"));
		assertEquals(MAIN_URL + "?room=1", inventory.getStringExtra("currentUrl"));

		page.rfidCall("2024-01-02", "\"B3\"");
		assertEquals(Arrays.asList("B3"), shadowOf(controller.get()).getNextStartedActivity().getStringArrayListExtra("bcode"));

		// Navigation within the MES host stays in the WebView (false); any other host is
		// intercepted (true).
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, MAIN_URL + "?room=2"));
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://elsewhere.example/page.php"));
	}

	@Test
	public void urlIntentReloadsOnlyTheMesHost() {
		WebView webView = start();
		String back = "http://mes-server.example/app/page.php?room=1&rfid=6517003322";
		// newIntent delivers the extra to the running activity, which loads it only when its host
		// matches. The second URL therefore leaves the last loaded URL unchanged.
		controller.newIntent(new Intent().putExtra("url", back));
		assertEquals(back, shadowOf(webView).getLastLoadedUrl());
		controller.newIntent(new Intent().putExtra("url", "http://elsewhere.example/app/page.php"));
		assertEquals(back, shadowOf(webView).getLastLoadedUrl());
	}

	/** A touch on the view, then looper time. */
	private static void touch(View view, int action, int seconds) {
		// The event's coordinates are 0,0. idleFor then advances the main looper clock, so delayed
		// callbacks posted by the touch get to run.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void aThreeSecondHoldOnCloseOpensTheSettingsAndALaterTapCloses() {
		start();
		View close = controller.get().findViewById(R.id.btnClose);
		// A 2 s hold released before 3 s: no settings screen is started.
		touch(close, MotionEvent.ACTION_DOWN, 2);
		touch(close, MotionEvent.ACTION_UP, 2);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		// Held 4 s without a release: the settings screen starts while the finger is still down,
		// so the hold is timed on the looper, not measured at release.
		touch(close, MotionEvent.ACTION_DOWN, 4);
		assertEquals(Activity5Settings.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		// The release that ends the long press must not also close the screen.
		touch(close, MotionEvent.ACTION_UP, 0);
		assertFalse(controller.get().isFinishing());

		// A plain tap with no elapsed time closes it.
		touch(close, MotionEvent.ACTION_DOWN, 0);
		touch(close, MotionEvent.ACTION_UP, 0);
		assertTrue(controller.get().isFinishing());
	}
}
