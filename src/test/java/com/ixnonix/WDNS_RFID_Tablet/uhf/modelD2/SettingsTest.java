/*
 * Drives the model D2 settings screen against the simulated reader's fields: each read button
 * shows the reader's value, and each set button writes the edited value back. The screen is
 * rebuilt before every test. The protocol choice is held by the ConfigurationSettingsOfModelD2
 * singleton rather than by the screen.
 */
package com.ixnonix.WDNS_RFID_Tablet.uhf.modelD2;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnonix.WDNS_RFID_Tablet.R;
import com.ralvivan.ReaderTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ReaderTest {
	private Activity5Settings screen;

	@Before
	public void open() {
		screen = Robolectric.buildActivity(Activity5Settings.class).setup().get();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	@Test
	public void powerIsReadAndSet() {
		EditText power = screen.findViewById(R.id.idE27SettingsActivityD2_Power_etShow);
		// Set on the simulator first, so the read button has a known value to show.
		fixture.reader.power = 27;
		click(R.id.idE27SettingsActivityD2_Power_btnRead);
		assertEquals("27", power.getText().toString());

		power.setText("20");
		click(R.id.idE27SettingsActivityD2_Power_btnSet);
		assertEquals(20, fixture.reader.power);
		assertEquals("Power set", ShadowToast.getTextOfLatestToast());

		// 40 gets the failure toast and x the invalid-value toast. Neither changes the reader's
		// 20, as the last assertion checks.
		power.setText("40");
		click(R.id.idE27SettingsActivityD2_Power_btnSet);
		assertEquals("Setting the power failed", ShadowToast.getTextOfLatestToast());
		power.setText("x");
		click(R.id.idE27SettingsActivityD2_Power_btnSet);
		assertEquals("Invalid power value", ShadowToast.getTextOfLatestToast());
		assertEquals(20, fixture.reader.power);
	}

	@Test
	public void profileProtocolAndTemperature() {
		Spinner profiles = screen.findViewById(R.id.idE27SettingsActivityD2_Profile_SpProfiles);
		fixture.reader.linkProfile = 0xD2;
		click(R.id.idE27SettingsActivityD2_Profile_btnRead);
		// Profile 0xD2 selects spinner position 2, and choosing position 3 writes 0xD3.
		assertEquals(2, profiles.getSelectedItemPosition());
		profiles.setSelection(3);
		click(R.id.idE27SettingsActivityD2_Profile_btnSet);
		assertEquals(0xD3, fixture.reader.linkProfile);

		((RadioButton) screen.findViewById(R.id.idE27SettingsActivityD2_Protocol_rb6B)).setChecked(true);
		assertEquals(ConfigurationSettingsOfModelD2.Protocol.I8k6b, ConfigurationSettingsOfModelD2.getInstance().usingProtocol());
		((RadioButton) screen.findViewById(R.id.idE27SettingsActivityD2_Protocol_rb6C)).setChecked(true);
		assertEquals(ConfigurationSettingsOfModelD2.Protocol.I8k6c, ConfigurationSettingsOfModelD2.getInstance().usingProtocol());

		fixture.reader.temperature = -5;
		// The temperature is shown with its sign and a °C suffix.
		click(R.id.idE27SettingsActivityD2_Temporary_btnRead);
		assertEquals("-5 °C", ((TextView) screen.findViewById(R.id.idE27SettingsActivityD2_Temporary_tvShow)).getText().toString());
	}
}
