/*
 * An abstract inventory screen with a start/stop button, a count of distinct codes, and a list of
 * each code read with the number of times it was read. onCreate sets the layout and then builds
 * Views, which binds the button, the counter and the list adapter. The button passes clicks to the
 * subclass's uiOnInventoryButton only after setModes includes Custom. Adding records, clearing
 * them and changing the button text are all posted with runOnUiThread, so reader threads may call
 * them, and the records list is only changed on the UI thread.
 */
package com.ixnonix.WDNS_RFID_Tablet.uhf.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralvivan.ByteUtils;
import com.ralvivan.iot.support.openapi.uhf.UhfD2;
import com.ixnonix.WDNS_RFID_Tablet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The inventory screen: a start/stop button and a board listing each code read with how many
 * times it was read. Subclasses run the inventory in uiOnInventoryButton; the list and state
 * calls may come from the reader's threads and are posted to the UI thread here.
 */
public abstract class Activity0InventoryCommonAbstract extends Activity {
    /**
     * Keys of each row map; the SimpleAdapter binds KEY_DATA and KEY_TIMES, in that order, to the
     * row's data and times text views.
     */
    private static final String KEY_DATA = "data";
    private static final String KEY_TIMES = "times";

    protected Activity mActivityAbstract;
    /**
     * Stays null until onCreate runs, so getViews and the record calls must not be used before
     * then.
     */
    private Views mViews;

    public enum InventoryMode {
        /** The inventory button calls uiOnInventoryButton. */
        Custom
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityAbstract = this;
        // The layout must be set before new Views(), whose constructor looks up views in it;
        // otherwise findViewById returns null and setOnClickListener throws.
        setContentView(R.layout.activity20inventory);
        mViews = new Views();
    }

    protected abstract void uiOnInventoryButton();

    public Views getViews() {
        return mViews;
    }

    public void addNewUiiMessageToListview(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mViews.addRecord(message);
            }
        });
    }

    public void addNewUiiMessageToListview(UhfD2.UII uii) {
        // The EPC becomes spaced uppercase hex, for example bytes 0x30 0x0A give "30 0A", and that
        // string is what addRecord matches repeats on.
        addNewUiiMessageToListview(ByteUtils.toHex(uii.getEpc().getBytes()));
    }

    public void clearRecordsBoard() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mViews.clearRecords();
            }
        });
    }

    public class Views {
        private final Button inventoryButton;
        private final TextView tagsCount;
        /**
         * The adapter's backing list; addRecord and clearRecords change it and then call
         * notifyDataSetChanged.
         */
        private final List<Map<String, Object>> records = new ArrayList<>();
        private final SimpleAdapter recordsAdapter;
        /**
         * Empty by default, so the button does nothing until setModes adds Custom.
         */
        private List<InventoryMode> modes = new ArrayList<>();

        private Views() {
            inventoryButton = findViewById(R.id.inventory_btn);
            tagsCount = findViewById(R.id.idE2CommenLv2Overlap_tvTagsCount);
            recordsAdapter = new SimpleAdapter(Activity0InventoryCommonAbstract.this, records,
                    R.layout.activity_main_recodes_element, new String[]{KEY_DATA, KEY_TIMES},
                    new int[]{R.id.idActivityMain_RecodesElement_tvData, R.id.idActivityMain_RecodesElement_tvTimes});
            ((ListView) findViewById(R.id.idE2CommenLv2Overlap_lvShow)).setAdapter(recordsAdapter);
            inventoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click runs on the UI thread; the subclass does the actual start or stop.
                    if (modes.contains(InventoryMode.Custom))
                        uiOnInventoryButton();
                }
            });
            // Shows a count of 0 before any read.
            showCount();
        }

        public void setModes(InventoryMode... modes) {
            // Replaces the list rather than adding to it; calling with no arguments makes the
            // button inert again.
            this.modes = Arrays.asList(modes);
        }

        public void setStateStarted() {
            setButtonText(R.string.idStop);
        }

        public void setStateStopped() {
            setButtonText(R.string.idStart);
        }

        private void setButtonText(final int textId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inventoryButton.setText(textId);
                }
            });
        }

        /** A code read again bumps its count instead of adding a row. */
        private void addRecord(String data) {
            // Linear search by String equals, so the cost grows with the number of distinct codes.
            for (Map<String, Object> record : records) {
                if (record.get(KEY_DATA).equals(data)) {
                    // For example, a row at 3 becomes 4; the number of rows is unchanged, so
                    // showCount is not needed here.
                    record.put(KEY_TIMES, (Integer) record.get(KEY_TIMES) + 1);
                    recordsAdapter.notifyDataSetChanged();
                    return;
                }
            }
            Map<String, Object> record = new HashMap<>();
            record.put(KEY_DATA, data);
            record.put(KEY_TIMES, 1);
            records.add(record);
            recordsAdapter.notifyDataSetChanged();
            showCount();
        }

        private void clearRecords() {
            records.clear();
            recordsAdapter.notifyDataSetChanged();
            showCount();
        }

        private void showCount() {
            // Counts rows, not reads: three reads of one code show 1.
            tagsCount.setText(getString(R.string.idTagsCount_Colon) + " " + records.size());
        }
    }
}
