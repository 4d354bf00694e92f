/*
 * Frame that stacks a WebView and a horizontal progress bar, set up once in the constructors. The
 * WebView client shows the bar while a page loads and keeps the callback's loading flag in step.
 * The chrome client handles progress, titles and file chooser requests. A file request keeps its
 * callback until the hosting activity passes the chooser result back through
 * handleFileChooserResult, which answers it once and clears it.
 */
package com.jd.pay.quanotor.widget.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * WebView of the payment pages with a progress line on top. Pages can go back through the
 * "internal" object; file inputs open the system chooser, whose result the activity hands to
 * handleFileChooserResult.
 */
public class CPWebView extends FrameLayout {

    /**
     * Request code passed to startActivityForResult; the activity must check for it and forward
     * the result to handleFileChooserResult.
     */
    public static final int REQUEST_FILE_CHOOSER = 12231;

    private WebView mWebView = null;
    private ProgressBar mProgressBar = null;
    private PageLoadingCallback mLoadingCallback = null;
    private TitleListener mTitleListener = null;
    /**
     * Pending file chooser answer; it is non-null only between onShowFileChooser and the matching
     * result.
     */
    private ValueCallback<Uri[]> mFilePathCallback = null;

    public CPWebView(Context context) {
        super(context);
        init(context);
    }

    public CPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init(Context context) {
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // Added after the WebView so it is drawn on top, 6 pixels high across the full width. A
        // max of 100 matches the 0 to 100 progress the chrome client reports.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 6));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new Internal(), "internal");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                if (mLoadingCallback != null) {
                    // The flag is set before the callback runs, so isLoading already reads true
                    // inside onPageStarted and false inside onPageFinished.
                    mLoadingCallback.loading = true;
                    mLoadingCallback.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                if (mLoadingCallback != null) {
                    mLoadingCallback.loading = false;
                    mLoadingCallback.onPageFinished(view, url);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                if (mLoadingCallback != null) {
                    mLoadingCallback.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mTitleListener != null) {
                    mTitleListener.doSet(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Without an activity there is nothing to start the chooser from; returning false
                // tells the WebView the request was not taken.
                if (!(getContext() instanceof Activity)) {
                    return false;
                }
                // An earlier request that is still waiting is answered with null first, so it is
                // closed before its callback is replaced.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                ((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
                // Returning true means this class now holds the callback and must answer it later.
                return true;
            }
        });
    }

    public WebView getWebView() {
        return mWebView;
    }

    @SuppressLint("AddJavascriptInterface")
    public void addJsInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void setLoadingListener(PageLoadingCallback callback) {
        mLoadingCallback = callback;
    }

    public void setOriginalTitleListener(TitleListener listener) {
        mTitleListener = listener;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * Shows html given as text rather than loaded from a url.
     */
    public void loadHtml(String html) {
        // With a null base url, relative links in the html have nothing to resolve against.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    /**
     * Gives the file the user chose, or nothing when cancelled, to the page that asked.
     */
    public void handleFileChooserResult(Intent data, int resultCode) {
        // Without a pending request the result is ignored, so a second call for the same result
        // does nothing.
        if (mFilePathCallback == null) {
            return;
        }
        Uri[] result = null;
        // Only a single picked Uri is passed on. A cancelled or empty result gives null, which the
        // page sees as no file.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        }
        mFilePathCallback.onReceiveValue(result);
        // Cleared after answering, because each callback may receive only one value.
        mFilePathCallback = null;
    }

    /**
     * Page load events; isLoading is true between a page's start and finish.
     */
    public static abstract class PageLoadingCallback {

        /**
         * Written only by the WebView client above; subclasses can read it through isLoading but
         * cannot set it.
         */
        private boolean loading = false;

        public boolean isLoading() {
            return loading;
        }

        protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        protected void onProgressChanged(int newProgress) {
        }

        protected void onPageFinished(WebView view, String url) {
        }
    }

    public interface TitleListener {
        void doSet(String title);
    }

    /**
     * Lets a page go back: to the previous page, or out of the screen from the first one.
     */
    private class Internal {
        @JavascriptInterface
        public void goBack() {
            // Methods called from page script run off the UI thread, so the WebView work is posted
            // to this view's thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // With history it steps back one page; on the first page it finishes the
                    // hosting activity, if there is one.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
        }
    }
}
