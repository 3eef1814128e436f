/*
 * Checks the inventory screen's no-answer warning while the simulated reader is closed, so rounds
 * get no reply. A screen destroyed while scanning must raise nothing, even after six seconds. A
 * screen still alive must show the warning dialog exactly when 6000 ms of looper time have passed
 * since its start click.
 */
package com.ixnonix.WDNS_RFID_Tablet.uhf.modelD2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.ixnonix.WDNS_RFID_Tablet.R;
import com.ralvivan.ReaderTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The reader goes silent under the inventory screen (the module is gone): the watchdog warns. */
@RunWith(RobolectricTestRunner.class)
public class ReaderLostTest extends ReaderTest {
	@Test
	public void silentReaderRaisesTheWarningAfterSixSecondsOnAScreenThatIsStillThere() throws Exception {
		ActivityController<Activity0Inventory> gone = Robolectric.buildActivity(Activity0Inventory.class).setup();
		// Closed before the first click, and it stays closed for the second screen too.
		fixture.reader.close();
		gone.get().findViewById(R.id.inventory_btn).performClick();
		gone.pause().stop().destroy();
		// A full warning period passes after destroy, and no dialog may appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ActivityController<Activity0Inventory> shown = Robolectric.buildActivity(Activity0Inventory.class).setup();
		Activity0Inventory screen = shown.get();
		screen.findViewById(R.id.inventory_btn).performClick();

		// At 5900 ms the screen is still quiet. The next 100 ms reach 6000 ms, and the warning
		// appears with the strWarning title.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(screen.getString(R.string.strWarning), shadowOf(warning).getTitle().toString());
		// Left scanning, its next round would run on the reader of a later test.
		shown.pause().stop().destroy();
	}
}
