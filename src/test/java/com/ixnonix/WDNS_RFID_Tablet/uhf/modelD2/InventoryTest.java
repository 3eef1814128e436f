/*
 * Exercises the single-antenna inventory screen and its multi-antenna variant against the
 * simulated reader held by the shared fixture. Tags are added once per class, so every test sees
 * the same four, and a test that adds another removes it in finally. Helpers read the list rows
 * and the start/stop button text, run one start-wait-stop cycle, and check that a destroyed screen
 * sends no further reader request. Board reads go through await because rows arrive from reader
 * rounds after the click has returned.
 */
package com.ixnonix.WDNS_RFID_Tablet.uhf.modelD2;

import static com.ralvivan.UhfFixture.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnonix.WDNS_RFID_Tablet.R;
import com.ixnonix.WDNS_RFID_Tablet.Start;
import com.ralvivan.ReaderTest;
import com.ralvivan.iot.support.openapi.uhf.UhfD2;
import com.ralvivan.stub.UhfReaderSimulator;
import com.ralvivan.support.openapi.StKeyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InventoryTest extends ReaderTest {
	private ActivityController<Activity0Inventory> controller;
	private Activity0Inventory screen;

	@BeforeClass
	public static void addTags() {
		// Static and shared by every test of the class. Of these four tags, the single-antenna
		// screen lists two and leaves out two.
		fixture.reader.addTag("651700332200000000000000");
		fixture.reader.addTag("E28011600000000000000001");
		fixture.reader.addTag("651700332300000000000000");
		fixture.reader.addTag("123456789012000000000000");
	}

	@Before
	public void open() {
		// The extras stand for what the web screen sends: codes, a registration date and the page
		// to return to. The trailing # is dropped when send builds its return URL.
		Intent intent = new Intent().putStringArrayListExtra("bcode", new ArrayList<>(Arrays.asList("B1", "B2")))
				.putExtra("regdate", "2024-01-01").putExtra("currentUrl", "http://mes-server.example/app/page.php?room=1#");
		controller = Robolectric.buildActivity(Activity0Inventory.class, intent).setup();
		screen = controller.get();
	}

	/** The codes the board lists. */
	static List<String> rows(Activity screen) {
		// Each row is built through the adapter with no convertView, so the text read is what the
		// adapter renders now.
		ListView list = screen.findViewById(R.id.idE2CommenLv2Overlap_lvShow);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView data = list.getAdapter().getView(i, null, list).findViewById(R.id.idActivityMain_RecodesElement_tvData);
			rows.add(data.getText().toString());
		}
		return rows;
	}

	static String button(Activity screen) {
		return ((Button) screen.findViewById(R.id.inventory_btn)).getText().toString();
	}

	private void scanTwoCodes() throws InterruptedException {
		scanCodes(screen, 2);
	}

	private static void scanCodes(Activity screen, int count) throws InterruptedException {
		screen.findViewById(R.id.inventory_btn).performClick();
		assertEquals("Stop", button(screen));
		// Waits until exactly count rows are listed. Any other count never satisfies it, so the
		// caller must know how many tags the reader will yield.
		await(() -> rows(screen).size() == count);
		// Stopping is not immediate: the button returns to Start only after the round under way
		// ends.
		screen.findViewById(R.id.inventory_btn).performClick();
		await(() -> "Start".equals(button(screen)));
	}

	/** The screen is gone: the round under way may end, but no further one is asked for. */
	private static void assertNoFurtherRound(ActivityController<?> gone, int command) throws InterruptedException {
		gone.pause().stop().destroy();
		// lastRequest returns the stored array, and assertSame compares identity. Any new request
		// of this command, even one with equal bytes, fails the check.
		byte[] last = fixture.reader.lastRequest(command);
		// Real time for a pending round to finish, then the looper runs whatever that round
		// posted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(last, fixture.reader.lastRequest(command));
	}

	@Test
	public void inventoryListsOnlyTheTenDigitCodes() throws InterruptedException {
		// A third tag whose first ten characters also reach the list. It is removed in finally
		// because the simulator's tags are shared with later tests.
		UhfReaderSimulator.Tag endingIn00 = fixture.reader.addTag("651700330000000000000000");
		try {
			scanCodes(screen, 3);
			// Rows are the first ten characters of each listed EPC: 651700332200… gives
			// 6517003322. The tags starting E280 and 1234 are not listed.
			assertEquals(Arrays.asList("6517003322", "6517003323", "6517003300"), rows(screen));
		} finally {
			fixture.reader.tags.remove(endingIn00);
		}
	}

	@Test
	public void scanKeyStartsAndStopsTheInventoryAndOtherKeysReachTheScreenAfterAPause() throws InterruptedException {
		// Pausing and resuming first checks that key handling still works after the screen comes
		// back.
		controller.pause().resume();
		View decor = screen.getWindow().getDecorView();
		int scan = StKeyManager.ShortcutKey.Scan.getKeycode();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, scan));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Stop", button(screen));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, scan));
		// Key up does nothing; the second key down stops the round.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, scan));
		await(() -> "Start".equals(button(screen)));
		// Keys other than scan reach the screen: back finishes it once no round is running.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void clearEmptiesTheBoard() throws InterruptedException {
		scanTwoCodes();
		// Clear resets the count label as well as the list.
		screen.findViewById(R.id.btn_clear).performClick();
		assertEquals(0, rows(screen).size());
		assertEquals("Tags count: 0", ((TextView) screen.findViewById(R.id.idE2CommenLv2Overlap_tvTagsCount)).getText().toString());
	}

	@Test
	public void sendGivesTheCodesBackToTheWebScreen() throws InterruptedException {
		// With no codes, send only shows a toast and starts nothing.
		screen.findViewById(R.id.send_btn).performClick();
		assertEquals("저장된 태그가 없습니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		scanTwoCodes();
		screen.findViewById(R.id.send_btn).performClick();
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_FunctionSelection.class.getName(), sent.getComponent().getClassName());
		// Built from currentUrl with its trailing # removed, then &rfid= and the codes joined by
		// commas: …room=1# becomes …room=1&rfid=6517003322,6517003323.
		assertEquals("http://mes-server.example/app/page.php?room=1&rfid=6517003322,6517003323", sent.getStringExtra("url"));
		// Together these flags return to the existing web screen instead of stacking a new one.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, sent.getFlags());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void sendWhileScanningWithoutThePageExtrasSendsTheCodesAndEndsTheRounds() throws InterruptedException {
		// Built without any extras, so there is no page URL to extend.
		controller = Robolectric.buildActivity(Activity0Inventory.class).setup();
		screen = controller.get();
		screen.findViewById(R.id.inventory_btn).performClick();
		await(() -> rows(screen).size() == 2);
		// Sent while the round is still running.
		screen.findViewById(R.id.send_btn).performClick();
		// With no page URL, the result is only ?rfid= followed by the codes.
		assertEquals("?rfid=6517003322,6517003323", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
		// The screen is destroyed right after send. A round already in flight may still end, but
		// command 0x89 is not sent again.
		assertNoFurtherRound(controller, 0x89);
	}

	@Test
	public void backWhileScanningWaitsForTheRoundAndClearsTheEpcMatch() throws InterruptedException {
		// Sets an EPC match on the driver so the simulator's epcMatch is non-null before the back
		// press. The 12 bytes are the first tag's EPC.
		UhfD2.getInstance().iso18k6cSetAccessEpcMatch(UhfD2.UmdEpcMatchSetting.newInstanceOfMatchingEpcFieldInUii(
				new byte[]{0x65, 0x17, 0x00, 0x33, 0x22, 0, 0, 0, 0, 0, 0, 0}));
		screen.findViewById(R.id.inventory_btn).performClick();
		await(() -> rows(screen).size() > 0);
		// Back while scanning shows a dialog instead of finishing at once; the screen finishes
		// only after the round ends.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		await(screen::isFinishing);
		// Leaving clears the match in the reader, and the last 0x85 request carries the single
		// byte 1.
		assertNull(fixture.reader.epcMatch);
		assertArrayEquals(new byte[]{1}, fixture.reader.lastRequest(0x85));
	}

	@Test
	public void multiAntennaScreenFromItsLauncherEntryOpensTheReaderAndRunsFastSwitchRoundsAsChosen() throws InterruptedException {
		// Uninitialised so the launcher entry has to open the reader itself.
		UhfD2.getInstance().uninit();
		// Start.launcher builds the intent for this class name, and with it the multi-antenna
		// config panel is expected to be visible.
		Intent entry = Start.launcher(MultiAntActivity0Inventory.class.getSimpleName());
		ActivityController<MultiAntActivity0Inventory> multiController = Robolectric.buildActivity(MultiAntActivity0Inventory.class, entry).setup();
		MultiAntActivity0Inventory multi = multiController.get();
		assertEquals(View.VISIBLE, multi.findViewById(R.id.ll_multi_ant_config).getVisibility());
		((Spinner) multi.findViewById(R.id.sp_session)).setSelection(2);
		((Spinner) multi.findViewById(R.id.sp_target)).setSelection(1);
		((EditText) multi.findViewById(R.id.et_repeat)).setText("3");
		multi.findViewById(R.id.inventory_btn).performClick();
		// All four tags are listed here, with no ten-character filter, as spaced hex bytes.
		await(() -> rows(multi).size() == 4);
		multi.findViewById(R.id.inventory_btn).performClick();
		await(() -> "Start".equals(button(multi)));

		assertTrue(rows(multi).contains("65 17 00 33 22 00 00 00 00 00 00 00"));
		byte[] request = fixture.reader.lastRequest(0x8A);
		// Bytes 22, 23 and 28 of the last 0x8A request carry the chosen session position 2, target
		// position 1 and repeat count 3.
		assertEquals(2, request[22]);
		assertEquals(1, request[23]);
		assertEquals(3, request[28]);

		// Started again and then destroyed while running: no further 0x8A request follows.
		multi.findViewById(R.id.inventory_btn).performClick();
		assertNoFurtherRound(multiController, 0x8A);
	}
}
