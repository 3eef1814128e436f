package com.ixnonix.WDNS_RFID_Tablet.misc;

import android.app.Activity;
import android.widget.Toast;

/**
 * Small UI helpers for an activity; usable from any thread.
 */
public class ActivityHelper<T extends Activity> {
    private final T mActivity;

    public ActivityHelper(T activity) {
        mActivity = activity;
    }

    public void showToastLong(final String message) {
        mActivity.runOnUiThread(() -> Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show());
    }
}
