/*
 * Runs continuous multi-antenna ISO 18000-6C inventory on the UHF reader and passes each read UII
 * to addNewUiiMessageToListview. The inventory button, or a hardware scan key, reads session,
 * target and repeat count from the multi-antenna panel and starts ContinuousInventoryWorker. The
 * worker reissues the reader command each time a round finishes, until stopInventory clears its
 * flag. Tag reads and the final stop reach the screen through ContinuousInventoryListener; when
 * Back is pressed mid-inventory, finishOnStop makes that final stop close the activity behind a
 * waiting dialog.
 */
package com.ixnonix.WDNS_RFID_Tablet.uhf.modelD2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralvivan.iot.support.openapi.uhf.UhfD2;
import com.ralvivan.support.openapi.StKeyManager;
import com.ixnonix.WDNS_RFID_Tablet.R;
import com.ixnonix.WDNS_RFID_Tablet.misc.ActivityHelper;
import com.ixnonix.WDNS_RFID_Tablet.uhf.common.Activity0InventoryCommonAbstract;

public class MultiAntActivity0Inventory extends Activity0InventoryCommonAbstract {
    private View ll_multi_ant_config;
    private Spinner sp_session;
    private Spinner sp_target;
    private EditText et_repeat;

    /**
     * Set only by Back during inventory. It tells workerListener.onFinished to close the activity
     * instead of resetting the buttons.
     */
    private boolean finishOnStop = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        getViews().setModes(InventoryMode.Custom);

        // The listener field is already initialised here, because field initialisers run before
        // onCreate.
        if (monitorScan != null) {
            monitorScan.reset(MultiAntActivity0Inventory.this, listener, null);
        }
        if (monitorScanHandle != null) {
            monitorScanHandle.reset(MultiAntActivity0Inventory.this, listener, null);
        }

        if (!UhfD2.getInstance().init()) {
            activityHelper.showToastLong("UHF init failed");
            finish();
        }

    }

    private ActivityHelper<MultiAntActivity0Inventory> activityHelper = new ActivityHelper<>(this);

    /**
     * Each monitor exists only if the device offers that key. Null means the key is unused, which
     * is why every lifecycle method checks for null.
     */
    StKeyManager.ShortcutKeyMonitor monitorScan = StKeyManager.ShortcutKeyMonitor.isShortcutKeyAvailable(StKeyManager.ShortcutKey.Scan) ? StKeyManager.getInstanceOfShortcutKeyMonitor(StKeyManager.ShortcutKey.Scan) : null;
    StKeyManager.ShortcutKeyMonitor monitorScanHandle = StKeyManager.ShortcutKeyMonitor.isShortcutKeyAvailable(StKeyManager.ShortcutKey.Scan_Handle) ? StKeyManager.getInstanceOfShortcutKeyMonitor(StKeyManager.ShortcutKey.Scan_Handle) : null;


    private ProgressDialog waitingDialog = null;

    private void initViews() {
        ll_multi_ant_config = findViewById(R.id.ll_multi_ant_config);
        sp_session = findViewById(R.id.sp_session);
        sp_target = findViewById(R.id.sp_target);
        et_repeat = findViewById(R.id.et_repeat);
        // Shows the session, target and repeat panel that uiOnInventoryButton reads from.
        ll_multi_ant_config.setVisibility(View.VISIBLE);


    }


    /**
     * Toggles inventory. While running, it only requests a stop, and the worker reports onFinished
     * after the current round. To start, spinner positions are cast to byte codes for UmdSession
     * and UmdTarget, so item order in those spinners must match the codes. An empty repeat field
     * means 10 and is written back; any other text goes through Integer.parseInt.
     */
    @Override
    protected void uiOnInventoryButton() {
        if (worker.isInventoring()) {
            worker.stopInventory();

        } else {
            getViews().setStateStarted();

            UhfD2.UmdSession session = UhfD2.UmdSession.ValueOf((byte) sp_session.getSelectedItemPosition());
            int repeat;
            UhfD2.UmdTarget target = UhfD2.UmdTarget.ValueOf((byte) sp_target.getSelectedItemPosition());
            String text_repeat = et_repeat.getText().toString().trim();
            if (TextUtils.isEmpty(text_repeat)) {
                repeat = 10;
                et_repeat.setText("10");
            } else {
                repeat = Integer.parseInt(text_repeat);
            }
            worker.setConfig(repeat, session, target);
            worker.startInventory();

        }

    }


    /**
     * Back pressed during inventory does not finish at once: it shows the waiting dialog and
     * requests a stop, and workerListener.onFinished finishes when the running round ends.
     * Returning true keeps the default Back handling from running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (worker.isInventoring()) {
                finishOnStop = true;
                waitDialogShow();
                worker.stopInventory();
            } else {
                waitDialogDismiss();
                finish();
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    //should run on UI
    private void waitDialogShow() {
        // Returns early if a dialog is already showing, so repeated Back presses show only one.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            return;
        }
        waitingDialog = new ProgressDialog(mActivityAbstract);
        waitingDialog.setCancelable(false);
        waitingDialog.setMessage(getResources().getText(R.string.strWait4Close));
        waitingDialog.show();
    }

    private void waitDialogDismiss() {
        // Posted to the UI thread, so callers on any thread can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
            }
        });
    }


    /**
     * Stops key repeat while the scan key is held from toggling inventory more than once per
     * press; it is cleared on key up.
     */
    private boolean isScanning = false;

    StKeyManager.ShortcutKeyMonitor.ShortcutKeyListener listener = new StKeyManager.ShortcutKeyMonitor.ShortcutKeyListener() {
        @Override
        public void onKeyDown(int keyCode, int repeatCount, StKeyManager.ShortcutKeyMonitor.ShortcutKeyEvent event) {
            if (!isScanning) {
                uiOnInventoryButton();
                isScanning = true;
            }
        }

        @Override
        public void onKeyUp(int keyCode, int repeatCount, StKeyManager.ShortcutKeyMonitor.ShortcutKeyEvent event) {
            isScanning = false;
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Monitors run only while the activity is in the foreground; onPause stops them again.
        if (monitorScan != null) {
            monitorScan.startMonitor();
        }
        if (monitorScanHandle != null) {
            monitorScanHandle.startMonitor();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (monitorScan != null) {
            monitorScan.stopMonitor();
        }
        if (monitorScanHandle != null) {
            monitorScanHandle.stopMonitor();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopInventory only clears the restart flag, so a round still in progress completes but
        // is not reissued.
        worker.stopInventory();
    }

    private final ContinuousInventoryListener workerListener = new ContinuousInventoryListener() {
        @Override
        public void onTagInventory(UhfD2.UII uii, UhfD2.UmdFrequencyPoint frequencyPoint, Integer antennaId, UhfD2.UmdRssi rssi) {
            if (uii == null) {
                return;
            }
            addNewUiiMessageToListview(uii);
        }

        @Override
        public void onFinished() {
            if (finishOnStop) {
                waitDialogDismiss();
                finish();
            } else {
                getViews().setStateStopped();
            }
        }
    };

    /**
     * Must stay after workerListener: field initialisers run in textual order, and the worker
     * constructor throws NullPointerException when handed a null listener.
     */
    private final ContinuousInventoryWorker worker = new ContinuousInventoryWorker(workerListener);


    private class ContinuousInventoryWorker {
        public ContinuousInventoryWorker(ContinuousInventoryListener listener) {
            if (listener == null) {
                throw new NullPointerException();
            }
            this.mListener = listener;
        }

        /**
         * goOnInventoring decides whether a finished round is reissued. isInventoring stays true
         * from startInventory until the last round ends, not merely until stopInventory is called.
         */
        private boolean goOnInventoring = true;
        private ContinuousInventoryListener mListener = null;
        private boolean isInventoring = false;


        private int repeat; //循环次数
        private UhfD2.UmdSession session;
        private UhfD2.UmdTarget target;

        public void startInventory() {
            goOnInventoring = true;
            isInventoring = true;
            // Starts one reader round with the stored configuration, so setConfig must run before
            // the first start. Otherwise repeat is 0 and session and target are null.
            UhfD2.getInstance().iso18k6cFastSwitchAntInventory(repeat, session, target, new UhfD2.UmdOnIso18k6cFastSwitchAntInventory() {
                @Override
                public void onTagInventory(UhfD2.UII uii, UhfD2.UmdFrequencyPoint frequencyPoint, Integer antennaId, UhfD2.UmdRssi rssi) {
                    Log.d("mine", "antennaId->" + antennaId + " rssi->" + rssi.getRssi());
                    mListener.onTagInventory(uii, frequencyPoint, antennaId, rssi);
                }

                @Override
                public void onFinishedSuccessfully(int totalRead, long commandDuration) {
                    Log.d("mine", "totalRead->" + totalRead + " commandDuration->" + commandDuration);
                    onFinishedOnce();
                }

                @Override
                public void onFinishedWithError(UhfD2.UmdErrorCode umdErrorCode) {
                    onFinishedOnce();
                }

                // Shared by success and error, so a reader error does not end the loop. While
                // goOnInventoring is true, another round starts with the same settings; after
                // stopInventory, isInventoring is cleared and mListener.onFinished runs once.
                private void onFinishedOnce() {
                    if (goOnInventoring) {
                        startInventory();
                    } else {
                        isInventoring = false;
                        mListener.onFinished();
                    }
                }

            });
        }

        public boolean isInventoring() {
            return isInventoring;
        }

        public void setConfig(int repeat, UhfD2.UmdSession session, UhfD2.UmdTarget target) {
            this.repeat = repeat;

            this.session = session;
            this.target = target;
        }

        //if error and isStopped then not improtant,ok
        public void stopInventory() {
            // Does not interrupt the reader: the stop takes effect when the current round reports
            // success or error.
            goOnInventoring = false;
        }


    }


    /**
     * onTagInventory receives every read, and the activity skips a null uii. onFinished arrives
     * once, when the loop ends.
     */
    private interface ContinuousInventoryListener {

        void onTagInventory(UhfD2.UII uii, UhfD2.UmdFrequencyPoint frequencyPoint, Integer antennaId, UhfD2.UmdRssi rssi);

        void onFinished();
    }
}
