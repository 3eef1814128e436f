/*
 * Runs continuous UHF inventory on the UhfD2 reader, started and stopped by an on-screen button or
 * the Scan and Scan_Handle hardware keys, and gathers tag codes for a web page.
 * ContinuousInventoryWorker issues one real-time inventory request after another until
 * stopInventory clears its flag, and passes each tag to workerListener. The listener strips the PC
 * word, decodes the EPC as BCD digits and keeps a code in epcList only when it is exactly ten
 * digits, without duplicates. send joins epcList onto the URL taken from the incoming intent
 * (rfid= moved last) and opens Activity_FunctionSelection. A Handler watchdog raises an exit
 * dialog when the reader goes six seconds with no tag and no finished round.
 */
package com.ixnonix.WDNS_RFID_Tablet.uhf.modelD2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.ralvivan.iot.support.openapi.uhf.UhfD2;
import com.ralvivan.support.openapi.StKeyManager;
import com.ixnonix.WDNS_RFID_Tablet.R;
import com.ixnonix.WDNS_RFID_Tablet.uhf.common.Activity0InventoryCommonAbstract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The board, list view and button-state helpers used here (getViews, clearRecordsBoard,
 * addNewUiiMessageToListview, mActivityAbstract) are inherited from the common abstract activity.
 */
public class Activity0Inventory extends Activity0InventoryCommonAbstract {

    private static final String TAG_SEND = "SEND";
    /**
     * Tag for the full dump of each incoming intent written by logIncomingIntent.
     */
    private static final String TAG_INTENT = "INV_INTENT";

    // 읽은 태그(EPC) 리스트
    private final ArrayList<String> epcList = new ArrayList<>();

    /**
     * Filled from intent extras by handleIncomingIntent and overwritten by every new intent. A
     * missing extra leaves null. send builds the URL only from currentUrl; the other values are
     * only logged there.
     */
    private String emplcode,rfid_id,lcode, wcode, regdate, currentUrl;
    /**
     * Replaced by getStringArrayListExtra, which returns null when the "bcode" extra is absent, so
     * send checks it for null before joining.
     */
    private ArrayList<String> bcodeList = new ArrayList<>();

    /**
     * Set by the back key while a round is running, so that onFinished closes the screen instead
     * of only resetting the buttons.
     */
    private boolean finishOnStop = false;
    /**
     * True from a scan-key press until its release, so key repeats during one press toggle
     * inventory only once.
     */
    private boolean isScanning;
    /**
     * Null on devices without this shortcut key; each use below checks for null first.
     */
    StKeyManager.ShortcutKeyMonitor monitorScan =
            StKeyManager.ShortcutKeyMonitor.isShortcutKeyAvailable(StKeyManager.ShortcutKey.Scan)
                    ? StKeyManager.getInstanceOfShortcutKeyMonitor(StKeyManager.ShortcutKey.Scan)
                    : null;
    StKeyManager.ShortcutKeyMonitor monitorScanHandle =
            StKeyManager.ShortcutKeyMonitor.isShortcutKeyAvailable(StKeyManager.ShortcutKey.Scan_Handle)
                    ? StKeyManager.getInstanceOfShortcutKeyMonitor(StKeyManager.ShortcutKey.Scan_Handle)
                    : null;

    /**
     * Non-cancelable wait dialog shown while the back key waits for the running round to end; null
     * until first shown.
     */
    private ProgressDialog waitingDialog = null;

    /**
     * Receives the worker's callbacks: one call per tag read, and one onFinished when a stop has
     * been requested and the last round has ended.
     */
    private final ContinuousInventoryListener workerListener = new ContinuousInventoryListener() {
        @Override
        public void onTagInventory(UhfD2.UII uii, UhfD2.UmdFrequencyPoint frequencyPoint, Integer antennaId, UhfD2.UmdRssi rssi) {
            // A tag with no UII is dropped before any decoding.
            if (uii == null) return;

            // Null means the tag did not yield exactly ten BCD digits; such tags are not stored
            // and not shown.
            String epc10 = extract10DigitNumericCode(uii);
            if (epc10 == null) return;

            // 10자리 숫자면 개수 제한 없이 저장
            if (!epcList.contains(epc10)) {
                // contains() keeps epcList free of repeats and in first-read order, which is the
                // order send joins the codes in.
                epcList.add(epc10);
                Log.i(TAG_SEND, "TAG ADD(10digit): " + epc10 + " (size=" + epcList.size() + ")");
            }

            // UI 업데이트
            addNewUiiMessageToListview(epc10);
        }

        // EPC(uii)에서 숫자 10자리만 뽑아내는 공통 로직
        private String extract10DigitNumericCode(UhfD2.UII uii) {
            // Runs the decoding chain: PC word stripped, BCD decoded, length checked; null at any
            // failure.
            if (uii == null) return null;

            try {
                byte[] uiiAllBytes = uii.getBytes();
                // Example: UII bytes 0x30 0x00 then 65 17 00 33 22 and seven 0x00 give PC 0x3000,
                // so 6 words and 12 EPC bytes; trailing zeros are trimmed after byte five, giving
                // "6517003322".
                byte[] epcOnly = extractEpcBytesFromUii(uiiAllBytes);

                String ascii = decodeBcdDigitsAuto(epcOnly);
                // Only exactly ten digits pass, so a BCD EPC of 12 digits, or a shorter one, is
                // dropped and never reaches epcList or the screen.
                if (!isTenDigitNumeric(ascii)) {
                    return null;
                }

                return ascii;  // "6517003322" 같은 값
            } catch (Exception e) {
                // Any exception while reading or decoding the UII drops only that tag; the
                // inventory goes on.
                Log.e(TAG_SEND, "extract10DigitNumericCode error", e);
                return null;
            }
        }

        // decodeBcdDigitsAuto already returns only digits or "", so in practice this test rejects
        // "" and any length other than ten.
        private boolean isTenDigitNumeric(String value) {
            if (value == null) return false;
            if (value.length() != 10) return false;
            for (int i = 0; i < 10; i++) {
                char c = value.charAt(i);
                if (c < '0' || c > '9') return false;
            }
            return true;
        }

        // Called once when the round that follows stopInventory ends, not at every round.
        @Override
        public void onFinished() {
            if (finishOnStop) {
                // Switches the reader's EPC access match off before leaving, just as the back key
                // does when no round is running.
                UhfD2.getInstance().iso18k6cSetAccessEpcMatch(UhfD2.UmdEpcMatchSetting.newInstanceOfDisable());
                waitDialogDismiss();
                finish();
            } else {
                // The start button changes only the state flag on stop, so the buttons show
                // "stopped" here, once the reader has really finished.
                getViews().setStateStopped();
            }
        }
    };

    /**
     * One worker per screen; it shares epcList with workerListener and the watchdog Handler with
     * the activity.
     */
    private final ContinuousInventoryWorker worker = new ContinuousInventoryWorker(workerListener);

    /**
     * Both hardware scan keys share this listener, so a press on either one toggles inventory the
     * same way as the on-screen button.
     */
    StKeyManager.ShortcutKeyMonitor.ShortcutKeyListener listener = new StKeyManager.ShortcutKeyMonitor.ShortcutKeyListener() {
        @Override
        public void onKeyDown(int keycode, int repeatCount, StKeyManager.ShortcutKeyMonitor.ShortcutKeyEvent keyEvent) {
            // Only the first key-down of a press acts; onKeyUp re-arms it for the next press.
            if (isScanning == false) {
                uiOnInventoryButton();
                isScanning = true;
            }
        }

        @Override
        public void onKeyUp(int keycode, int repeatCount, StKeyManager.ShortcutKeyMonitor.ShortcutKeyEvent keyEvent) {
            isScanning = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on so the screen does not turn off during a long scan.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Disable default action button
        getViews().setModes(InventoryMode.Custom);

        // Set Scan Key
        if (monitorScan != null) monitorScan.reset(this, listener, null);
        // Registers the shared listener on the handle key; monitoring itself starts in onResume
        // and stops in onPause.
        if (monitorScanHandle != null) monitorScanHandle.reset(this, listener, null);

        // The send and clear buttons are looked up by id and wired only if the layout has them.
        Button sendButton = findViewById(R.id.send_btn);
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    send(v);
                }
            });
        }

        // CLEAR 버튼
        Button btnClear = findViewById(R.id.btn_clear);
        // Clearing keeps bcodeList and the intent values; only read tags go.
        if (btnClear != null) {
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearTagsOnly();
                }
            });
        }

        // 첫 Activity 생성 시 Intent 처리
        handleIncomingIntent(getIntent(), true);
    }

    /**
     * epcList / UI 리스트만 초기화 (bcodeList, regdate, lcode 등은 그대로 유지)
     */
    private void clearTagsOnly() {
        // 인벤 중이면 멈추기
        if (worker != null && worker.isInventoring()) {
            // stopInventory only sets a flag, so the running round still ends first and
            // isInventoring stays true until then; a start press in that window calls
            // stopInventory again instead of starting.
            worker.stopInventory();
            // Buttons show stopped at once; onFinished will set the same state again when the
            // round ends.
            getViews().setStateStopped();
        }

        // EPC 리스트 비우기 (bcodeList는 건드리지 않음!)
        epcList.clear();

        // 화면에 보이는 스캔 로그 지우기
        clearRecordsBoard();

        // The toast confirms the clear even when epcList was already empty.
        Toast.makeText(this, "읽은 태그 리스트를 초기화 했습니다.", Toast.LENGTH_SHORT).show();
        Log.i("INV_CLEAR", "epcList cleared (bcodeList kept), ui cleared");
    }

    /** 앱이 "이미 실행 중"일 때 이 화면으로 재진입하면 호출됨 */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, later getIntent() calls would still return the intent that first
        // created the screen.
        setIntent(intent); // 중요: getIntent()도 최신 intent로 갱신
        // A re-entry replaces the intent values but keeps tags already read in epcList.
        handleIncomingIntent(intent, false);
    }

    /** Intent에서 값 추출 + 로그 */
    private void handleIncomingIntent(Intent intent, boolean isFirstCreate) {
        // ✅ 가장 먼저 Intent에 들어오는 모든 값을 로그로 찍는다
        logIncomingIntent(intent);

        // Logging runs first so a null intent is still recorded; with null, every field keeps its
        // earlier value.
        if (intent == null) return;

        // Each field is overwritten even when its extra is missing, so an extra sent in an earlier
        // intent but not in this one becomes null.
        bcodeList = intent.getStringArrayListExtra("bcode");
        regdate   = intent.getStringExtra("regdate");
        lcode     = intent.getStringExtra("lcode");
        wcode     = intent.getStringExtra("wcode");
        emplcode = intent.getStringExtra("emplcode");
        rfid_id = intent.getStringExtra("rfid_id");
        currentUrl = intent.getStringExtra("currentUrl");

        // Marks in the log whether values came from creation or re-entry.
        String from = isFirstCreate ? "[onCreate]" : "[onNewIntent]";
        Log.i(TAG_SEND, from + " regdate=" + regdate);
        Log.i(TAG_SEND, "lcode=" + lcode);
        Log.i(TAG_SEND, "wcode=" + wcode);
        Log.i(TAG_SEND, "emplcode=" + emplcode);
        Log.i(TAG_SEND, "rfid_id=" + rfid_id);
        Log.i(TAG_SEND, "currentUrl(from WebView)=" + currentUrl);
    }

    /** Activity0Inventory 진입 시 들어오는 모든 Intent 값 로그 */
    private void logIncomingIntent(Intent intent) {
        // Writes every extra with its runtime type at error level under TAG_INTENT, so incoming
        // values can be checked in the log.
        if (intent == null) {
            Log.e(TAG_INTENT, "Intent is null");
            return;
        }

        Log.e(TAG_INTENT, "===== Activity0Inventory Incoming Intent =====");

        // Intent 자체 기본 정보
        Log.e(TAG_INTENT, "action=" + intent.getAction());
        Log.e(TAG_INTENT, "data=" + intent.getDataString());
        Log.e(TAG_INTENT, "type=" + intent.getType());
        // Flags are printed in hex so individual Intent flag bits can be read off.
        Log.e(TAG_INTENT, "flags=0x" + Integer.toHexString(intent.getFlags()));

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Log.e(TAG_INTENT, "extras: (null)");
            Log.e(TAG_INTENT, "============================================");
            return;
        }

        Log.e(TAG_INTENT, "extras size=" + bundle.size());

        // 모든 extra 키와 값 출력
        for (String key : bundle.keySet()) {
            // The generic Bundle getter is used so extras of any type can be printed without
            // knowing their keys in advance.
            Object value = bundle.get(key);

            // The simple class name shows how a value was stored, e.g. ArrayList for "bcode" or
            // String for "regdate".
            String typeName = (value == null) ? "null" : value.getClass().getSimpleName();
            Log.e(TAG_INTENT, "extra[" + key + "]=" + String.valueOf(value) + " (" + typeName + ")");
        }

        Log.e(TAG_INTENT, "============================================");
    }

    /**
     * Toggles inventory; shared by the scan-key listener and the base class's button handling.
     */
    @Override
    protected void uiOnInventoryButton() {
        if (worker.isInventoring()) {
            worker.stopInventory();
        } else {
            // The start path sets the buttons at once; the stop path leaves that to onFinished
            // after the round ends.
            getViews().setStateStarted();
            worker.startInventory();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (worker.isInventoring()) {
                // The flag must be set before stopping, so that onFinished sees it and finishes
                // the screen instead of only resetting the buttons.
                finishOnStop = true;
                waitDialogShow();
                worker.stopInventory();
            } else {
                // With no round running nothing will call onFinished, so the EPC match is switched
                // off and the screen closed here directly.
                UhfD2.getInstance().iso18k6cSetAccessEpcMatch(UhfD2.UmdEpcMatchSetting.newInstanceOfDisable());
                waitDialogDismiss();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unlike workerListener, this path keeps any non-empty digit string, whatever its length.
     */
    private void collectTag(UhfD2.UII uii) {
        try {
            byte[] uiiAllBytes = uii.getBytes();
            byte[] epcOnly = extractEpcBytesFromUii(uiiAllBytes);

            // BCD(nibble) 1자리씩 읽어서 ASCII digit로 만든다
            String epc10 = decodeBcdDigitsAuto(epcOnly);

            // An EPC with a non-BCD nibble, or no EPC bytes, decodes to "" and is skipped.
            if (TextUtils.isEmpty(epc10)) return;

            if (!epcList.contains(epc10)) {
                epcList.add(epc10);
                Log.i(TAG_SEND, "TAG ADD: " + epc10 + " (size=" + epcList.size() + ")");
            }

        } catch (Exception e) {
            Log.e(TAG_SEND, "collectTag error", e);
        }
    }

    // PC + EPC => EPC만 추출
    private byte[] extractEpcBytesFromUii(byte[] uiiAllBytes) {
        if (uiiAllBytes == null) return new byte[0];
        if (uiiAllBytes.length <= 2) return new byte[0];

        int pc0   = uiiAllBytes[0] & 0xFF;
        int pc1   = uiiAllBytes[1] & 0xFF;
        int pcVal = (pc0 << 8) | pc1;

        // Example: PC bytes 0x30 0x00 give pcVal 0x3000; shifted right 11 and masked, that is 6
        // words, so epcLen is 12 bytes.
        int ewCount = (pcVal >> 11) & 0x1F; // EPC length word count
        int epcLen  = ewCount * 2;          // EPC length bytes

        // The end is capped at the UII length, so a UII shorter than the PC claims gives the bytes
        // it has; a zero word count takes everything after the PC.
        int end = (epcLen > 0) ? Math.min(uiiAllBytes.length, 2 + epcLen) : uiiAllBytes.length;
        if (end <= 2) return new byte[0];

        return Arrays.copyOfRange(uiiAllBytes, 2, end); // EPC only
    }

    // BCD(0..9)면 digit 문자열로, 실패하면 빈 문자열
    private String decodeBcdDigitsAuto(byte[] epcBytes) {
        // No EPC bytes give "", which the ten-digit check rejects.
        if (epcBytes == null || epcBytes.length == 0) return "";

        // Trim trailing 0x00 (padding) after the first five bytes, which hold the ten-digit code
        int end = epcBytes.length;
        // The scan starts at index 5, so zeros within the first five bytes (the ten-digit code)
        // are never trimmed; end becomes the first zero byte from which every later byte is zero.
        for (int i = 5; i < epcBytes.length; i++) {
            if ((epcBytes[i] & 0xFF) == 0) {
                boolean allZeroAfter = true;
                for (int j = i; j < epcBytes.length; j++) {
                    if ((epcBytes[j] & 0xFF) != 0) { allZeroAfter = false; break; }
                }
                if (allZeroAfter) { end = i; break; }
            }
        }

        // Each byte yields two digits, so a five-byte trimmed EPC gives exactly ten characters.
        StringBuilder digits = new StringBuilder(end * 2);

        for (int i = 0; i < end; i++) {
            int b = epcBytes[i] & 0xFF;

            int hi = (b >> 4) & 0x0F;
            int lo = b & 0x0F;

            // One nibble above 9 rejects the whole EPC; e.g. byte 0x3A has low nibble 10, so the
            // result is "".
            if (hi > 9 || lo > 9) return "";
            // High nibble first, then low: byte 0x65 becomes "65".
            digits.append((char) ('0' + hi));
            digits.append((char) ('0' + lo));
        }

        return digits.toString();
    }




    /**
     * Hands the read codes and the built URL to Activity_FunctionSelection and closes this screen;
     * does nothing but warn when no tag has been read.
     */
    public void send(View v) {
        if (epcList.isEmpty()) {
            Toast.makeText(this, "저장된 태그가 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        // 1) 세션값
        String sessionNum = (bcodeList != null) ? TextUtils.join(",", bcodeList) : "";
        // Codes are comma-joined in first-read order, e.g. "6517003322,1234567890".
        String allProducts = TextUtils.join(",", epcList);

        // 2) null-safe(안 들어와도 앱 안 죽게)
        String regdate_ = (regdate != null) ? regdate : "";
        String lcode_   = (lcode != null) ? lcode : "";
        String wcode_   = (wcode != null) ? wcode : "";
        String emplcode_   = (emplcode != null) ? emplcode : "";
        String rfid_id_   = (rfid_id != null) ? rfid_id : "";

        // ✅ 3) URL에서 끝 # 제거 + rfid=만 일정위치에 보정 후, bcode(=EPC 조인값) 붙이기
        String finalUrl = removeTrailingHash((currentUrl != null) ? currentUrl : "");
        finalUrl = ensureRfidKeyLast(finalUrl);
        finalUrl = finalUrl + allProducts;


        // 4) 로그
        Log.i(TAG_SEND, "bcodeList = " + sessionNum);
        Log.i(TAG_SEND, "READ rnoArgs : " + sessionNum);
        Log.i(TAG_SEND, "READ Date : " + regdate_);
        Log.i(TAG_SEND, "READ lcode: " + lcode_);
        Log.i(TAG_SEND, "READ wcode: " + wcode_);
        Log.i(TAG_SEND, "READ emplcode: " + emplcode_);
        Log.i(TAG_SEND, "READ rfid_id: " + rfid_id_);
        Log.i(TAG_SEND, "READ EPC List : " + allProducts);
        Log.i(TAG_SEND, "웹으로 URL 전송 " + finalUrl);

        // 5) 다음 화면 이동
        Intent intent = new Intent(Activity0Inventory.this, Activity_FunctionSelection.class);
        intent.putExtra("epcData", allProducts);
        intent.putExtra("url", finalUrl);                 // ✅ 보정된 url
        // With CLEAR_TOP and SINGLE_TOP, an Activity_FunctionSelection already in the task is
        // brought forward, with the activities above it removed, and gets the intent through
        // onNewIntent instead of a new instance being made.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Inventory is not stopped here; onDestroy stops the worker once this screen is gone.
        finish();
    }

    // #제거
    private String removeTrailingHash(String url) {
        if (url == null) return null;
        return url.endsWith("#") ? url.substring(0, url.length() - 1) : url;
    }
    /**
     * 1) ?가 없으면 ?rfid=
     * 2) ?가 있으면:
     *    - rfid= 가 이미 있으면: 기존 rfid 파라미터 제거 후
     *    - 기존 파라미터(순서 유지) + rfid= 를 "맨 마지막"에 붙임
     *
     * 예)
     *  - "a.html" -> "a.html?rfid="
     *  - "a.html?room=1" -> "a.html?room=1&rfid="
     *  - "a.html?room=1&rfid=OLD" -> "a.html?room=1&rfid="
     *  - "a.html?rfid=OLD&room=1" -> "a.html?room=1&rfid="
     */
    public static String ensureRfidKeyLast(String url) {
        // Null passes through; send never passes null here.
        if (url == null) return null;

        if (!url.contains("?")) {
            return url + "?" + "rfid=";
        }

        // The limit of 2 splits at the first '?' only, so any later '?' stays in the query.
        String[] split = url.split("\\?", 2);
        String baseFullUrl = split[0];
        String query = (split.length > 1) ? split[1] : "";

        // A bare trailing '?' gives "a.html?rfid=", without a leading '&'.
        if (query == null || query.trim().isEmpty()) {
            return baseFullUrl + "?" + "rfid=";
        }

        // Empty segments from "&&" or a trailing '&' are skipped, so "a.html?room=1&&x=2" rebuilds
        // as "a.html?room=1&x=2&rfid=".
        String[] params = query.split("&");
        StringBuilder rebuilt = new StringBuilder();

        for (String param : params) {
            if (param == null || param.isEmpty()) continue;

            // rfid_id= 는 분리되면 안 되므로, key가 정확히 "rfid"이거나 "rfid=" 로 시작하는 경우에만 제거
            boolean isRfid =
                    param.equals("rfid") ||
                            param.startsWith("rfid=");

            if (isRfid) continue;

            if (rebuilt.length() > 0) rebuilt.append("&");
            rebuilt.append(param);
        }

        // The '&' is added only when some other parameter was kept, so "a.html?rfid=OLD" becomes
        // "a.html?rfid=".
        if (rebuilt.length() > 0) {
            rebuilt.append("&");
        }

        // The value is left empty for send to append the joined codes.
        rebuilt.append("rfid"+"=");

        return baseFullUrl + "?" + rebuilt.toString();
    }

    // ProgressDialog 사용
    private void waitDialogShow() {
        // Prevents a second dialog stacking up if back is pressed again while the first one is
        // showing.
        if (waitingDialog != null && waitingDialog.isShowing()) return;
        waitingDialog = new ProgressDialog(mActivityAbstract);
        // Not cancelable, so the dialog stays until onFinished or the watchdog dismisses it.
        waitingDialog.setCancelable(false);
        waitingDialog.setMessage(getResources().getText(R.string.strWait4Close));
        waitingDialog.show();
    }

    private void waitDialogDismiss() {
        // Posted to the UI thread because it is called from the reader's onFinished path and from
        // the watchdog as well; does nothing when no dialog is showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != waitingDialog && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
            }
        });
    }

    // ===== Helpers =====

    private ArrayList<UhfD2.UII> startInventoryWithBuffer() throws InterruptedException {
        // Runs one buffered inventory and blocks the calling thread until the inventory has
        // finished and the buffer read has ended, then returns the UIIs collected.
        final ArrayList<UhfD2.UII> ret = new ArrayList<>();
        final AtomicBoolean inventoryFinished = new AtomicBoolean(false);
        final AtomicBoolean inventoryBufferFinished = new AtomicBoolean(false);
        final UhfD2.UmdOnIso18k6cInventory callback = new UhfD2.UmdOnIso18k6cInventory() {
            @Override
            public void onSuccessed(Integer antennaPortId, final int totalCountDetected, int totalRounds, long elapsedMillisecond) {
                // The buffer is read on a new thread, so this callback returns at once and the
                // inventory-finished flag is set right after.
                if (0 != totalCountDetected) {
                    (new Thread() {
                        @Override
                        public void run() {
                            UhfD2.getInstance().inventoryBufferGet(new UhfD2.UmdOnGetInventoryBuffer() {
                                @Override
                                public void onTagReceived(int totalCount, UhfD2.UII uii, UhfD2.UmdRssi rssi, UhfD2.UmdFrequencyPoint frequencyPoint, Integer antennaPortId, int pc) {
                                    ret.add(uii);
                                    // The read is done once the tags received equal the count
                                    // reported by the inventory; a failed read ends it early with
                                    // whatever has been collected.
                                    if (ret.size() == totalCountDetected) {
                                        notifyInventoryTagGettingFinished();
                                    }
                                }

                                @Override
                                public void onFailed(UhfD2.UmdErrorCode e) {
                                    notifyInventoryTagGettingFinished();
                                }
                            });
                        }
                    }).start();
                } else {
                    // With no tags detected there is no buffer to read, so the buffer flag is set
                    // straight away.
                    notifyInventoryTagGettingFinished();
                }
                notifyInventoryFinished();
            }

            @Override
            public void onFailed(UhfD2.UmdErrorCode e) {
                notifyInventoryFinished();
            }

            void notifyInventoryFinished() {
                // The flag is set and notifyAll called under the same lock the waiter checks it
                // under, so a signal sent before the wait starts is not lost.
                synchronized (inventoryFinished) {
                    inventoryFinished.set(true);
                    inventoryFinished.notifyAll();
                }
            }

            void notifyInventoryTagGettingFinished() {
                synchronized (inventoryBufferFinished) {
                    // The reader's buffer is reset before the waiter is released, so the next
                    // buffered inventory starts from an empty buffer.
                    UhfD2.getInstance().inventoryBufferReset();
                    inventoryBufferFinished.set(true);
                    inventoryBufferFinished.notifyAll();
                }
            }
        };

        UhfD2.getInstance().iso18k6cInventory(callback);
        // Each wait re-checks its flag in a loop, so a wakeup before the flag is set just waits
        // again.
        while (true) {
            synchronized (inventoryFinished) {
                if (!inventoryFinished.get()) {
                    inventoryFinished.wait();
                    continue;
                }
            }

            // The buffer wait starts only after the inventory flag is set.
            while (true) {
                synchronized (inventoryBufferFinished) {
                    if (inventoryBufferFinished.get()) {
                        break;
                    } else {
                        inventoryBufferFinished.wait();
                    }
                }
            }
            break;
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Scan keys are watched only while the screen is in the foreground; onPause stops both
        // monitors.
        if (monitorScan != null) monitorScan.startMonitor();
        if (monitorScanHandle != null) monitorScanHandle.startMonitor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (monitorScan != null) monitorScan.stopMonitor();
        if (monitorScanHandle != null) monitorScanHandle.stopMonitor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that is gone (sent, or closed by the system) starts no further round, and its
        // watchdog shows no warning.
        worker.stopInventory();
        errorDetectorDialog.removeMessages(0);
    }

    /**
     * Callback contract between the worker and the screen: one call per tag, and one onFinished
     * when the loop stops.
     */
    private interface ContinuousInventoryListener {
        void onTagInventory(UhfD2.UII uii, UhfD2.UmdFrequencyPoint frequencyPoint, Integer antennaId, UhfD2.UmdRssi rssi);
        void onFinished();
    }

    /**
     * Keeps the reader scanning by issuing a new real-time inventory each time one finishes, until
     * stopInventory clears goOnInventoring.
     */
    private class ContinuousInventoryWorker {
        private final ContinuousInventoryListener mListener;
        /**
         * Read when each round ends: true starts another round, false ends the loop.
         */
        private boolean goOnInventoring = true;
        /**
         * True from startInventory until the round after a stop request has finished.
         */
        private boolean isInventoring = false;

        public ContinuousInventoryWorker(ContinuousInventoryListener listener) {
            if (listener == null) throw new NullPointerException();
            mListener = listener;
        }

        public void startInventory() {
            // Calling start again before a requested stop takes effect sets the flag back to true,
            // so the loop continues.
            goOnInventoring = true;
            isInventoring = true;
            UhfD2.getInstance().iso18k6cRealTimeInventory(1, new UhfD2.UmdOnIso18k6cRealTimeInventory() {
                @Override
                public void onTagInventory(UhfD2.UII uii, UhfD2.UmdFrequencyPoint frequencyPoint, Integer antennaId, UhfD2.UmdRssi rssi) {
                    // Each tag read pushes the watchdog deadline 6000 ms further out.
                    errorDetectorDialog.removeMessages(0);
                    errorDetectorDialog.sendEmptyMessageDelayed(0, 6000);
                    mListener.onTagInventory(uii, frequencyPoint, antennaId, rssi);
                }

                @Override
                public void onFinishedSuccessfully(Integer antennaId, int totalRead, int totalMilliseconds) {
                    onFinishedOnce();
                }

                @Override
                public void onFinishedWithError(UhfD2.UmdErrorCode errorCode) {
                    onFinishedOnce();
                }

                // Success and error both end the same way, so a failed round is followed by a new
                // one unless a stop was requested.
                private void onFinishedOnce() {
                    // Cancelled on each finish; the restart below arms it again, while the stop
                    // path leaves it cancelled.
                    errorDetectorDialog.removeMessages(0);
                    if (goOnInventoring) {
                        startInventory();
                    } else {
                        isInventoring = false;
                        mListener.onFinished();
                    }
                }
            });
            // Armed after the request is issued, so a reader that sends neither a tag nor a finish
            // within 6000 ms triggers the warning.
            errorDetectorDialog.removeMessages(0);
            errorDetectorDialog.sendEmptyMessageDelayed(0, 6000);
        }

        public boolean isInventoring() {
            return isInventoring;
        }

        /**
         * Makes no reader call; the loop ends when the current round finishes and the flag is
         * read.
         */
        public void stopInventory() {
            goOnInventoring = false;
        }
    }

    /**
     * Watchdog of the worker: message 0 is the only one sent, and it arrives only when no tag or
     * finish has cancelled it within 6000 ms.
     */
    Handler errorDetectorDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The wait dialog is dismissed first so it does not stay up alongside the
                    // warning.
                    waitDialogDismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(Activity0Inventory.this);
                    // Not cancelable: the only way out of the warning is its Yes button.
                    builder.setCancelable(false);
                    builder.setTitle(R.string.strWarning);
                    builder.setMessage(R.string.strSomethingWrongHasBeenDetected_ExitThisAppAndRetryPlease);
                    builder.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The reader is uninitialised before the process exits with status 0,
                            // ending the whole app, not only this screen.
                            UhfD2.getInstance().uninit();
                            Runtime.getRuntime().exit(0);
                        }
                    });
                    builder.show();
                }
            });
        }
    };

}
