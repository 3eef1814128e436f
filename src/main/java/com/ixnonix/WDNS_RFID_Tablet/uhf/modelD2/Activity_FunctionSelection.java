/*
 * Hosts the MES web page in a full-height WebView and turns calls from that page into launches of
 * the RFID inventory screen. onCreate sizes the view, configures it through setupWebView,
 * initialises the UHF reader, registers MyJavaScriptInterface as "Android" and loads MAIN_URL.
 * After each page finishes loading, a script wraps that bridge so that rfidCall always receives a
 * string. rfidCall parses the tag codes and starts Activity0Inventory with them, the request date
 * and the last finished page URL held in currentUrl. isAppUrl gates both navigation inside the
 * view and URLs arriving through onNewIntent, and a long hold on the close button opens the
 * settings screen.
 */
package com.ixnonix.WDNS_RFID_Tablet.uhf.modelD2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.ralvivan.iot.support.openapi.uhf.UhfD2;
import com.ixnonix.WDNS_RFID_Tablet.R;
import com.ixnonix.WDNS_RFID_Tablet.misc.ActivityHelper;

import java.util.ArrayList;

public class Activity_FunctionSelection extends Activity {

    private static final String TAG_CHECK   = "WEBVIEW_CHECK";

    private static final String TAG_CONSOLE = "WEBVIEW_CONSOLE";
    private static final String TAG_LAYOUT  = "WEBVIEW_LAYOUT";

    /**
     * Last URL reported by onPageFinished. It stays null until the first page completes, and in
     * that case rfidCall passes an empty string instead.
     */
    private String currentUrl;
    private WebView webView;
    private static final String TAG_WV  = "WEBVIEW";

    /**
     * Start page, and also the reference whose host and port isAppUrl compares every other URL
     * against.
     */
    private static final String MAIN_URL = "http://mes-server.example/app/take_master.php";
    private ActivityHelper<Activity_FunctionSelection> activityHelper = new ActivityHelper<>(this);


    private final ConfigurationSettingsOfModelD2 mConfigurationSettingsOfModelD2 = ConfigurationSettingsOfModelD2.getInstance();
    /**
     * Protocol last applied by Views. It starts null, so the first Views construction always
     * adopts the configured protocol.
     */
    private ConfigurationSettingsOfModelD2.Protocol mCurrentProtocolOfModelD2 = null;

    private final Handler longPressHandler  = new Handler(Looper.getMainLooper());
    private Runnable longPressRunnable;
    /**
     * Set once the settings runnable has run. The touch listener returns it, so the rest of that
     * gesture, including the release, is consumed and never reaches the click listener that
     * finishes the activity.
     */
    private boolean longPressFired = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity1_function_selection_d2);
        // Static switch: it enables remote debugging for every WebView in the process, not only
        // this one.
        WebView.setWebContentsDebuggingEnabled(true);
        webView = findViewById(R.id.webView);
        fixWebViewHeightNow(webView);
        webView.setVisibility(View.VISIBLE);

        // ✅ (강제) 루트가 0이어도 화면에 붙게 크기 지정

        webView.post(() -> {
            View root = findViewById(android.R.id.content);
            int rootH = (root != null) ? root.getHeight() : 0;

            View btn = findViewById(R.id.btnClose);
            int btnH = 0;
            if (btn != null) {
                // A button that has not been laid out yet reports 0, so it is measured
                // unconstrained to get its natural height.
                if (btn.getHeight() == 0) {
                    btn.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    );
                }
                btnH = btn.getMeasuredHeight();
            }

            int targetH = Math.max(1, rootH - btnH);

            Log.e("WEBVIEW_SIZE", "rootH=" + rootH + " btnH=" + btnH + " targetH=" + targetH);

            ViewGroup.LayoutParams lpp = webView.getLayoutParams();
            if (lpp != null) {
                lpp.height = targetH;             // ✅ px로 강제
                lpp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
                webView.setLayoutParams(lpp);
                webView.requestLayout();
            }

            webView.post(() -> {
                Log.e("WEBVIEW_SIZE", "after w=" + webView.getWidth() + " h=" + webView.getHeight());
            });

        });

        Log.e("TEST", "webView is null? " + (webView == null));
        if (webView == null) {
            activityHelper.showToastLong("webView를 찾지 못했습니다. XML id 확인!");
            finish();
            return;
        }


        Log.e(TAG_WV, "webView size(before) w=" + webView.getWidth() + " h=" + webView.getHeight());
        webView.post(() -> Log.e(TAG_WV, "webView size(after) w=" + webView.getWidth() + " h=" + webView.getHeight()));


        webView.setBackgroundColor(0xFFEFEFEF);

        // Software layer: the page is drawn by the CPU rather than through hardware acceleration.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Settings and clients must be in place before loadUrl, so that the first page already
        // runs with JavaScript and the URL filter.
        setupWebView(webView);

        View closeButton = findViewById(R.id.btnClose);
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> finish());
            // A click closes the screen; a long hold goes through setupHiddenSettingsLongPress
            // instead.
            setupHiddenSettingsLongPress(closeButton);
        }



        // The reader must be initialised before the page can request an inventory. On failure the
        // activity ends before the bridge is registered or any page loads, and onDestroy later
        // calls uninit to release the reader.
        if (!UhfD2.getInstance().init()) {
            activityHelper.showToastLong("UHF init failed");
            finish();
            return;
        }

        // Registered under the name the wrapper script in onPageFinished looks for. It must be
        // added before loadUrl, or the first page will not see window.Android.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "Android");


        webView.loadUrl(MAIN_URL);
    }

    // 닫기 버튼 long click 후 3초 유지 - 설정화면 이동
    private void setupHiddenSettingsLongPress(View triggerView) {

        // Runs only if it is still pending 3000 ms after the platform long click fired, so the
        // total hold is the long-press timeout plus three seconds. A failure to start the settings
        // screen is only logged.
        longPressRunnable = () -> {
            longPressFired = true;
            try {
                startActivity(new Intent(this, Activity5Settings.class));
            } catch (Exception e) {
                Log.e(TAG_WV, "Failed to open Activity5Settings", e);
            }
        };

        // Returning true marks the long click as handled. The three-second delay starts here, not
        // at touch-down.
        triggerView.setOnLongClickListener(v -> {
            longPressFired = false;
            longPressHandler.postDelayed(longPressRunnable, 3000);
            return true; // consume so we can detect press/cancel on touch
        });

        // Releasing or cancelling before the runnable runs removes it, so a shorter hold opens
        // nothing. Returning false lets normal click and long-click detection proceed; once the
        // runnable has fired, the remaining events of that touch are consumed, so the release does
        // not also call finish().
        triggerView.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) longPressFired = false;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                longPressHandler.removeCallbacks(longPressRunnable);
            }
            return longPressFired;
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent rather than the one
        // that created the activity.
        setIntent(intent);

        if (intent == null) return;

        // A missing or empty "url" extra is ignored. A URL outside the app server is logged and
        // dropped, while an accepted one replaces the current page.
        String url = intent.getStringExtra("url");
        if (url != null && !url.isEmpty()) {
            if (!isAppUrl(url)) {
                Log.w("WEBVIEW_URL", "ignored url: " + url);
                return;
            }
            Log.i("WEBVIEW_URL", "loadUrl: " + url);
            runOnUiThread(() -> webView.loadUrl(url));
        }

    }

    // intent로 전달된 URL이 MAIN_URL과 같은 서버인지 확인
    private static boolean isAppUrl(String url) {
        // Accepts only http and https, and only when the host (case-insensitive) and port match
        // MAIN_URL; the scheme itself is not compared, so an https URL on the same host passes.
        // Uri.getPort returns -1 when no port is written, so the same host with ":8080" fails
        // (8080 ≠ -1), and so does an explicit ":80".
        Uri u = Uri.parse(url);
        Uri base = Uri.parse(MAIN_URL);
        String scheme = u.getScheme();
        if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(u.getHost())
                && base.getPort() == u.getPort();
    }


    /**
     * Posts the same height calculation as onCreate: content root height minus the close button
     * height, at least 1 px, applied as a pixel height with full width. It then logs the resulting
     * size after the next layout.
     */
    private void fixWebViewHeightNow(WebView wv) {
        wv.setVisibility(View.VISIBLE);

        wv.post(() -> {
            View root = findViewById(android.R.id.content);
            int rootH = (root != null) ? root.getHeight() : 0;

            View btn = findViewById(R.id.btnClose);
            int btnH = 0;
            if (btn != null) {
                if (btn.getHeight() == 0) {
                    btn.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    );
                }
                btnH = btn.getMeasuredHeight();
            }

            int targetH = Math.max(1, rootH - btnH);
            Log.e("WEBVIEW_SIZE", "rootH=" + rootH + " btnH=" + btnH + " targetH=" + targetH);

            ViewGroup.LayoutParams lpp = wv.getLayoutParams();
            if (lpp != null) {
                lpp.height = targetH;
                lpp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wv.setLayoutParams(lpp);
                wv.requestLayout();
            }


            wv.post(() -> {
                Log.e("WEBVIEW_SIZE", "after w=" + wv.getWidth() + " h=" + wv.getHeight());
            });

        });
    }




    /**
     * Called before the bridge is registered and before the first page loads; everything set here
     * applies to every page this view shows.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView wv) {
        WebSettings s = wv.getSettings();
        s.setJavaScriptEnabled(true);
        // DOM storage lets the pages keep localStorage and sessionStorage data.
        s.setDomStorageEnabled(true);

        // Wide viewport plus overview mode scales the page to the view width, and zoom is switched
        // off so the layout stays fixed.
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);

        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setSupportMultipleWindows(false);

        // Pages served over https may still load http subresources.
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Cookies, including third-party ones, are kept, so server sessions survive from page to
        // page.
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setAcceptThirdPartyCookies(wv, true);




        wv.setWebChromeClient(new WebChromeClient() {
            // Returning true marks console output as handled once it has been logged with its
            // source and line. The wrapper's "rfidCall wrapped OK" and error messages appear here.
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.e(TAG_CONSOLE, cm.message() + " @ " + cm.sourceId() + ":" + cm.lineNumber());
                return true;
            }
        });

        wv.setWebViewClient(new WebViewClient() {

            // The bridge is for the MES pages alone: other sites are not opened in this view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the app has taken the URL; since nothing else
                // is done with it, such a link has no visible effect, while app URLs return false
                // and load normally.
                return !isAppUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG_WV, "onPageStarted: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                Log.d(TAG_WV, "onPageFinished: " + url);
                // Kept for rfidCall, which forwards it to the inventory screen.
                currentUrl = url;

                // Paints the html and body background the same grey as the view itself; errors
                // such as a missing body are swallowed.
                view.loadUrl(
                        "javascript:(function(){"
                                + "try{"
                                + "document.documentElement.style.background='#EFEFEF';"
                                + "document.body.style.background='#EFEFEF';"
                                + "}catch(e){}"
                                + "})()"
                );

                // Diagnostic only: logs the title and visible text length, or -1 when there is no
                // body.
                view.evaluateJavascript(
                        "(function(){return JSON.stringify({title:document.title,len:(document.body?document.body.innerText.length:-1)});})()",
                        value -> Log.e(TAG_CHECK, String.valueOf(value))
                );

                // Runs on every finished page. The __RFID_WRAP_DONE__ flag lives on window, so it
                // blocks a second wrap on the same page but is gone after each navigation. The
                // injected object is kept in a closure, and window.Android is replaced by an
                // object whose rfidCall turns a non-string rnoArgs (for example an array) into
                // JSON text, so Java always receives a string. If no bridge was injected, the wrap
                // is skipped.
                view.evaluateJavascript(
                        "(function(){\n" +
                                "  try {\n" +
                                "    if (window.__RFID_WRAP_DONE__) return;\n" +
                                "    if (typeof window.Android === 'undefined') return;\n" +
                                "    var __bridge = window.Android; // 원래 주입된 브릿지 보관\n" +
                                "    window.Android = {\n" +
                                "      rfidCall: function(regdate, rnoArgs){\n" +
                                "        try {\n" +
                                "          var s = (typeof rnoArgs === 'string') ? rnoArgs : JSON.stringify(rnoArgs);\n" +
                                "          return __bridge.rfidCall(regdate, s);\n" +
                                "        } catch(e) {\n" +
                                "          console.log('rfidWrap error=' + e);\n" +
                                "          throw e;\n" +
                                "        }\n" +
                                "      }\n" +
                                "    };\n" +
                                "    window.__RFID_WRAP_DONE__ = true;\n" +
                                "    console.log('rfidCall wrapped OK');\n" +
                                "  } catch(e) { console.log('wrap failed=' + e); }\n" +
                                "})();",
                        null
                );

                // Posted so that focus and relayout happen after the current callback returns.
                view.post(() -> {
                    view.requestFocus();
                    view.invalidate();
                    view.forceLayout();
                    view.requestLayout();
                });

                // Diagnostic only: logs the page viewport size as the page sees it.
                view.evaluateJavascript(
                        "(function(){return JSON.stringify({iw:window.innerWidth, ih:window.innerHeight});})()",
                        value -> Log.e("WEBVIEW_VIEWPORT", String.valueOf(value))
                );

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each release step has its own try, so a failure in one still lets the others run.
        // Removing the runnable keeps a pending long press from opening settings after the
        // activity is gone.
        super.onDestroy();
        try { longPressHandler.removeCallbacks(longPressRunnable); } catch (Exception ignored) {}
        try { UhfD2.getInstance().uninit(); } catch (Exception ignored) {}
        if (webView != null) {
            try { webView.destroy(); } catch (Exception ignored) {}
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public class MyJavaScriptInterface {
        /**
         * Invoked from page JavaScript on a WebView background thread, not the UI thread, which is
         * why the activity launch is posted with runOnUiThread. rnoArgs is expected to be a JSON
         * array of strings: '["A1","B2"]' gives bcode [A1, B2]. Text that is not a JSON array,
         * such as '"A1"', falls into the catch and becomes a single entry with quotes removed and
         * trimmed: [A1].
         */
        @JavascriptInterface
        public void rfidCall(String regdate, String rnoArgs) {
            Log.i("TEST", "rfidCall 호출됨");

            Gson gson = new Gson();

            ArrayList<String> bcodeList = new ArrayList<>();

            try {
                // JSON 공백 포함 모두 처리
                String[] arr = gson.fromJson(rnoArgs, String[].class);
                for (String s : arr) bcodeList.add(s);
            } catch (Exception e) {
                // 혹시 모를 비정상 대비
                Log.w("JSBridge", "rnoArgs is not a JSON array, fallback to string: " + rnoArgs);
                bcodeList.add(rnoArgs.replace("\"", "").trim());
            }

            runOnUiThread(() -> {

                Log.e("TEST", "MAIN bcodeList: " + bcodeList);
                Log.e("TEST", "MAIN regdate: " + regdate);
                Log.e("TEST", "MAIN rnoArgs: " + rnoArgs);

                Bundle extras = new Bundle();

                // The inventory screen receives the parsed list, the raw date and arguments, and
                // the page URL (empty if no page has finished yet).
                extras.putStringArrayList("bcode", bcodeList);
                extras.putString("regdate", regdate);
                extras.putString("rnoArgs", rnoArgs);
                extras.putString("currentUrl", currentUrl != null ? currentUrl : "");

                Intent i = new Intent(Activity_FunctionSelection.this, Activity0Inventory.class);
                i.putExtras(extras);

                startActivity(i);
            });

        }

    }

    /**
     * Synchronises mCurrentProtocolOfModelD2 with the configured protocol. If both already agree
     * on I8k6c or I8k6b, nothing changes; otherwise the configured one is adopted, and any
     * protocol other than these two throws IllegalStateException.
     */
    private class Views {

        public Views() {

            if (mConfigurationSettingsOfModelD2.usingProtocol() == ConfigurationSettingsOfModelD2.Protocol.I8k6c && mCurrentProtocolOfModelD2 == ConfigurationSettingsOfModelD2.Protocol.I8k6c) {
                return;
            }

            if (mConfigurationSettingsOfModelD2.usingProtocol() == ConfigurationSettingsOfModelD2.Protocol.I8k6b && mCurrentProtocolOfModelD2 == ConfigurationSettingsOfModelD2.Protocol.I8k6b) {
                return;
            }

            if (mConfigurationSettingsOfModelD2.usingProtocol() == ConfigurationSettingsOfModelD2.Protocol.I8k6c) {
                mCurrentProtocolOfModelD2 = ConfigurationSettingsOfModelD2.Protocol.I8k6c;
            } else if (mConfigurationSettingsOfModelD2.usingProtocol() == ConfigurationSettingsOfModelD2.Protocol.I8k6b) {
                mCurrentProtocolOfModelD2 = ConfigurationSettingsOfModelD2.Protocol.I8k6b;
            } else {
                throw new IllegalStateException();
            }
        }
    }
}
