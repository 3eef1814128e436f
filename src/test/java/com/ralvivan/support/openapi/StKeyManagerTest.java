/*
 * Checks that a monitor for the Scan shortcut key, reset on a Robolectric activity, passes key
 * down and key up events from the window's decor view to its listener on the main thread. It also
 * checks that the monitor stops forwarding after stopMonitor, and that asking for a key the device
 * lacks throws.
 */
package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StKeyManagerTest {

	@Test
	public void startedMonitorReportsScanKeyUntilStopped() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> calls = new ArrayList<>();
		StKeyManager.ShortcutKeyMonitor monitor = StKeyManager
				.getInstanceOfShortcutKeyMonitor(StKeyManager.ShortcutKey.Scan);
		// The third argument of reset is null here. The listener records each call and, for key
		// down, whether it ran on the main looper.
		monitor.reset(activity, new StKeyManager.ShortcutKeyMonitor.ShortcutKeyListener() {
			@Override
			public void onKeyDown(int keyCode, int repeatCount, StKeyManager.ShortcutKeyMonitor.ShortcutKeyEvent e) {
				calls.add("down " + keyCode + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}

			@Override
			public void onKeyUp(int keyCode, int repeatCount, StKeyManager.ShortcutKeyMonitor.ShortcutKeyEvent e) {
				calls.add("up " + keyCode);
			}
		}, null);
		assertTrue(monitor.startMonitor());
		int scan = StKeyManager.ShortcutKey.Scan.getKeycode();
		View decor = activity.getWindow().getDecorView();
		// Events go through the decor view, the path real key presses take in a window. Idling the
		// main looper runs any callbacks posted there before the list is checked.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, scan));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, scan));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("down " + scan + " true", "up " + scan), calls);

		monitor.stopMonitor();
		// After stopping, a further press must add nothing to the two entries already recorded.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, scan));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, calls.size());
	}

	@Test(expected = IllegalArgumentException.class)
	public void unavailableKeyHasNoMonitor() {
		// Rfid has no monitor here, so the factory throws IllegalArgumentException rather than
		// returning null.
		StKeyManager.getInstanceOfShortcutKeyMonitor(StKeyManager.ShortcutKey.Rfid);
	}
}
