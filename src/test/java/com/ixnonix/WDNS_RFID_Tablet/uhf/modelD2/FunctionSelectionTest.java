package com.ixnonix.WDNS_RFID_Tablet.uhf.modelD2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixnonix.WDNS_RFID_Tablet.R;
import com.ralvivan.UhfFixture;
import com.ralvivan.iot.support.openapi.uhf.UhfD2;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FunctionSelectionTest {
	static final String MAIN_URL = "http://mes-server.example/app/take_master.php";
	private static UhfFixture fixture;

	@BeforeClass
	public static void startReader() throws Exception {
		fixture = new UhfFixture();
	}

	@AfterClass
	public static void stopReader() throws Exception {
		fixture.stop();
	}

	@Before
	public void board() {
		fixture.board();
	}

	@After
	public void closeReader() {
		UhfD2.getInstance().uninit();
	}

	@Test
	public void startLoadsTheMesPage() {
		ActivityController<Activity_FunctionSelection> c = Robolectric.buildActivity(Activity_FunctionSelection.class).setup();
		WebView webView = c.get().findViewById(R.id.webView);
		assertEquals(MAIN_URL, shadowOf(webView).getLastLoadedUrl());
	}
}
