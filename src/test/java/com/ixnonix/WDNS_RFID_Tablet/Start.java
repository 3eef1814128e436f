/*
 * Drives the app's screens under Robolectric and prints them: launcher resolves a simple class
 * name to the manifest's launcher intent, show builds that activity through to resume and prints
 * its content view, and print walks the view tree depth first. start chains these, giving the
 * simulated reader two tags before clicking inventory_btn once to start and once to stop.
 */
package com.ixnonix.WDNS_RFID_Tablet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnonix.WDNS_RFID_Tablet.uhf.modelD2.Activity_FunctionSelection;
import com.ralvivan.ReaderTest;
import com.ralvivan.UhfFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): launches the manifest's launcher activity under Robolectric with the
 * simulated reader and prints what the screen holds. With -Drfid=ARGS it then plays the page's
 * part, calling Android.rfidCall(today, ARGS), and shows the inventory screen after one scan.
 * With -Dlauncher=MultiAntActivity0Inventory it opens that launcher entry instead and shows it
 * after one scan.
 * Not a test of its own: surefire runs it only when named with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends ReaderTest {

	@Test
	public void start() throws Exception {
		Activity screen = show(launcher(System.getProperty("launcher", Activity_FunctionSelection.class.getSimpleName())));
		String rfidArgs = System.getProperty("rfid");
		// Without rfid arguments the selection screen has nothing to drive, so only its first
		// print happens.
		if (rfidArgs == null && screen instanceof Activity_FunctionSelection)
			return;
		// Two tags make the later wait for a count ending in " 2" reachable.
		fixture.reader.addTag("651700332200000000000000");
		fixture.reader.addTag("651700332300000000000000");
		Activity inventory = screen;
		// Other launcher entries are already the inventory screen and are scanned directly.
		if (screen instanceof Activity_FunctionSelection) {
			WebView webView = screen.findViewById(R.id.webView);
			Object page = shadowOf(webView).getJavascriptInterface("Android");
			((Activity_FunctionSelection.MyJavaScriptInterface) page).rfidCall("2024-01-01", rfidArgs);
			// The page call starts the next activity; its intent is taken from the shadow and
			// built by show.
			inventory = show(shadowOf(screen).getNextStartedActivity());
		}
		// An effectively final copy for the lambdas below.
		Activity shown = inventory;
		View button = shown.findViewById(R.id.inventory_btn);
		button.performClick();
		UhfFixture.await(() -> ((TextView) shown.findViewById(R.id.idE2CommenLv2Overlap_tvTagsCount)).getText().toString().endsWith(" 2"));
		// The second click stops the scan; the button text returning to Start marks the end.
		button.performClick();
		UhfFixture.await(() -> "Start".equals(((TextView) button).getText().toString()));
		System.out.println("== after one scan");
		print(shown.findViewById(android.R.id.content), "  ");
	}

	/** The manifest's launcher entry of the activity with this simple name. */
	public static Intent launcher(String name) {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Matching on the "." + name suffix needs the whole last segment, so only a full simple
		// class name is found.
		for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0))
			if (entry.activityInfo.name.endsWith("." + name))
				return main.setClassName(app, entry.activityInfo.name);
		throw new IllegalArgumentException("no launcher entry " + name);
	}

	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("== " + type.getSimpleName() + " (" + screen.getTitle() + ")");
		print(screen.findViewById(android.R.id.content), "  ");
		return screen;
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() == View.GONE)
			return;
		String line = indent + view.getClass().getSimpleName();
		// Only ids in the app's own resource package, whose top byte is 0x7f, get a name; other
		// ids are left unnamed.
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f)
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		if (view instanceof TextView)
			line += " \"" + ((TextView) view).getText() + "\"";
		if (view instanceof WebView)
			line += " url=" + shadowOf((WebView) view).getLastLoadedUrl()
					+ " bridge=" + (shadowOf((WebView) view).getJavascriptInterface("Android") != null ? "Android" : "none");
		System.out.println(line);
		// A ListView's rows come from its adapter, built fresh with no recycled view; other
		// AdapterViews are not walked.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				print(list.getAdapter().getView(i, null, list), indent + "  ");
		} else if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
