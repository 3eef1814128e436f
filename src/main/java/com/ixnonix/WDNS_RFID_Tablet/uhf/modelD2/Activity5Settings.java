/*
 * A settings screen whose buttons call the UhfD2 singleton directly from their click listeners on
 * the UI thread. The buttons read and set the output power, read and set the link profile, and
 * read the temperature. A radio group stores the tag protocol in ConfigurationSettingsOfModelD2.
 * Getters that return null are treated as failures, and results are shown in the fields or as
 * short toasts.
 */
package com.ixnonix.WDNS_RFID_Tablet.uhf.modelD2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivan.iot.support.openapi.uhf.UhfD2;
import com.ixnonix.WDNS_RFID_Tablet.R;

/**
 * Reader settings: output power and link profile (read from and set on the module), the tag
 * protocol the app uses, and the reader's temperature.
 */
public class Activity5Settings extends Activity {

    private EditText etPower;
    private Spinner spProfiles;
    private TextView tvTemperature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity27settingsactivityd2);
        setTitle(R.string.idConfigureActivity_title);

        etPower = findViewById(R.id.idE27SettingsActivityD2_Power_etShow);
        spProfiles = findViewById(R.id.idE27SettingsActivityD2_Profile_SpProfiles);
        tvTemperature = findViewById(R.id.idE27SettingsActivityD2_Temporary_tvShow);

        findViewById(R.id.idE27SettingsActivityD2_Power_btnRead).setOnClickListener(v -> {
            Integer power = UhfD2.getInstance().getOutputPower();
            // A null power leaves the field's old text in place and shows the failure toast.
            if (power != null) etPower.setText(String.valueOf(power));
            toast(power != null ? R.string.idGetPowerSuccess : R.string.idGetPowerFail);
        });
        findViewById(R.id.idE27SettingsActivityD2_Power_btnSet).setOnClickListener(v -> {
            int power;
            try {
                // Trimming allows surrounding spaces. Empty or non-numeric text such as "20dBm"
                // shows the format toast and never reaches the module. No range is checked here.
                power = Integer.parseInt(etPower.getText().toString().trim());
            } catch (NumberFormatException e) {
                toast(R.string.idInvalidPowerFormat);
                return;
            }
            Boolean ok = UhfD2.getInstance().setOutputPower(power);
            // Boolean.TRUE.equals counts a null result as a failure, the same as false.
            toast(Boolean.TRUE.equals(ok) ? R.string.idSetPowerSuccess : R.string.idSetPowerFail);
        });

        findViewById(R.id.idE27SettingsActivityD2_Profile_btnRead).setOnClickListener(v -> {
            UhfD2.UmdLinkProfile profile = UhfD2.getInstance().getLinkProfile();
            // Relies on the spinner's entries being in the order of the UmdLinkProfile constants;
            // this read shows no toast.
            if (profile != null) spProfiles.setSelection(profile.ordinal());
        });
        findViewById(R.id.idE27SettingsActivityD2_Profile_btnSet).setOnClickListener(v -> {
            // Uses the same order the other way round: spinner position 0 selects the first
            // constant.
            UhfD2.UmdLinkProfile profile = UhfD2.UmdLinkProfile.values()[spProfiles.getSelectedItemPosition()];
            toast(Boolean.TRUE.equals(UhfD2.getInstance().setLinkProfile(profile)) ? R.string.SetOk : R.string.SetFailure);
        });

        final ConfigurationSettingsOfModelD2 settings = ConfigurationSettingsOfModelD2.getInstance();
        RadioGroup rgProtocol = findViewById(R.id.idE27SettingsActivityD2_Protocol_rg);
        // The radio selection is set before the listener is attached, so this initial check does
        // not write the setting back.
        rgProtocol.check(settings.usingProtocol() == ConfigurationSettingsOfModelD2.Protocol.I8k6b
                ? R.id.idE27SettingsActivityD2_Protocol_rb6B : R.id.idE27SettingsActivityD2_Protocol_rb6C);
        // Any checked id other than the 6B button selects 6C.
        rgProtocol.setOnCheckedChangeListener((group, checkedId) -> settings.useProtocol(
                checkedId == R.id.idE27SettingsActivityD2_Protocol_rb6B
                        ? ConfigurationSettingsOfModelD2.Protocol.I8k6b : ConfigurationSettingsOfModelD2.Protocol.I8k6c));

        findViewById(R.id.idE27SettingsActivityD2_Temporary_btnRead).setOnClickListener(v -> {
            Integer temperature = UhfD2.getInstance().getReadersTemperature();
            // For example, 36 shows "36 °C" and null shows "--".
            tvTemperature.setText(temperature != null ? temperature + " °C" : "--");
        });
    }

    private void toast(int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }
}
