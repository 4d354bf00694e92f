/*
 * Opens a web address inside the app and, when asked, makes the user sign in first. Every starter
 * builds the same Intent with buildIntent and passes it to launch. launch either starts the page
 * or, for a signed-out user who needs login, hands the Intent to
 * LoginActivity.launchWithAfterIntent. onCreate reads the extras, sets up the WebView and its two
 * clients, then loads the address; the clients share the progress bar and pageTitle with the
 * Activity. Back navigation walks the page history before leaving the screen, and onDestroy
 * releases the WebView.
 */
package com.taldelor.sevenfresh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.login.LoginActivity;

/**
 * Shows a web page under the app's title bar. Extras: "url", "title" (empty: the page's own title
 * is shown), "needlogin" (the action: 2 means the page needs a signed-in user, so the starters send
 * a signed-out user through LoginActivity first), "noSlide" (slide-back off) and "clsTag". A code
 * scanned for the page comes back through onNewIntent as "fishCode" and is handed to the page's
 * onScanResult script function.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Value of the "needlogin" extra that makes startWithTitle and startNoSlide require login;
     * startWithLoginCheck requires login whatever the action is.
     */
    public static final int ACTION_NEED_LOGIN = 2;

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Title given by the caller, kept so onReceivedTitle can tell whether the page's own title may
     * replace it.
     */
    private String pageTitle;

    /**
     * Plain alias of startWithTitle for callers that hold a BaseActivity.
     */
    public static void start(BaseActivity activity, String url, String title, int action) {
        startWithTitle(activity, url, title, action);
    }

    public static void startWithTitle(Context context, String url, String title, int action) {
        // Only action 2 checks login here; any other value, for example 0, starts the page at once
        // even for a signed-out user.
        launch(context, buildIntent(context, url, title, action), action == ACTION_NEED_LOGIN);
    }

    /**
     * Opens the page only for a signed-in user; otherwise the page is opened after login.
     */
    public static void startWithLoginCheck(Activity activity, String url, String title, int action, String clsTag) {
        Intent intent = buildIntent(activity, url, title, action);
        // Only this starter puts a clsTag into the Intent; the other starters leave it unset.
        intent.putExtra("clsTag", clsTag);
        // Login is required here whatever the action, unlike the other starters.
        launch(activity, intent, true);
    }

    /**
     * Like startWithTitle, with the slide-back gesture turned off (pages that slide themselves).
     */
    public static void startNoSlide(Activity activity, String url, String title, int action) {
        Intent intent = buildIntent(activity, url, title, action);
        intent.putExtra("noSlide", true);
        launch(activity, intent, action == ACTION_NEED_LOGIN);
    }

    private static Intent buildIntent(Context context, String url, String title, int action) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // The action is stored as an int, so the login screen and onCreate receive exactly the
        // value the caller passed.
        intent.putExtra("needlogin", action);
        return intent;
    }

    private static void launch(Context context, Intent intent, boolean needLogin) {
        // An Activity can only be started from an application or service context in a new task. An
        // Activity context keeps the page in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The flag is added before this branch, so the Intent kept for after login carries it too.
        if (needLogin && !LoginHelper.isLoggedIn()) {
            LoginActivity.launchWithAfterIntent(context, intent);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent intent = getIntent();
        // Slide-back is only ever turned off here, so BaseActivity's default holds when the extra
        // is missing.
        if (intent.getBooleanExtra("noSlide", false)) {
            setSwipeEnabled(false);
        }
        pageTitle = intent.getStringExtra("title");
        // A null or empty title leaves the bar to be filled later by onReceivedTitle.
        setTitle(pageTitle);
        showLeftButton();

        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // Script and DOM storage must be on both for the page and for the onScanResult call in
        // onNewIntent. Wide viewport with overview mode fits a page laid out for a wider screen to
        // the WebView's width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) stays in the page; other schemes (tel:, app links) go to the system.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load the address itself.
                    return false;
                }
                // If no installed app handles the scheme, startActivity throws; the exception is
                // only logged, and true is still returned so the WebView does not try to load the
                // address.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The check reads the field rather than the Intent, so a title given by the caller
                // always wins over the page's own.
                if (TextUtils.isEmpty(pageTitle)) {
                    setTitle(title);
                }
            }
        });
        String url = intent.getStringExtra("url");
        // With no address the WebView stays blank, while the title and back handling still work.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when this Activity is brought back with a new Intent; only "fishCode" is read from
        // it, and its other extras are ignored.
        String fishCode = intent.getStringExtra("fishCode");
        if (fishCode != null && webView != null) {
            // Backslashes are doubled first and quotes escaped second, so the backslash added
            // before a quote is not doubled again. A code a'b\c becomes onScanResult('a\'b\\c').
            // In the other order, \' would become \\' and end the string early.
            webView.loadUrl("javascript:onScanResult('" + fishCode.replace("\\", "\\\\").replace("'", "\\'") + "')");
        }
    }

    @Override
    public void goBack() {
        // Both this and onBackPressed step back through the page history first, and leave the
        // screen only when the page has no history.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.goBack();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Any load still running is stopped before the WebView is destroyed, and the WebView
            // is released before super.onDestroy runs.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
