/*
 * Non-cancelable dialog that shows a policy page in a WebView with agree and disagree buttons. It
 * loads a remote page first and switches to a bundled asset copy when the page title mentions an
 * error. Button taps are forwarded to listeners that the caller can set after construction,
 * together with the standard positive or negative button code.
 */
package com.taldelor.sevenfresh.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.taldelor.sevenfresh.R;

public class PrivacyPolicyDialog extends Dialog {

    private WebViewClient webViewClient;
    private WebView webView;
    private Button disagreeButton;
    private Button agreeButton;
    private OnClickListener disagreeListener;
    private OnClickListener agreeListener;

    public PrivacyPolicyDialog(Context context) {
        this(context, R.style.custom_dialog);
    }

    public PrivacyPolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_secret_layout);
        // Back presses do not dismiss it, which leaves closing to whatever the button listeners
        // do.
        setCancelable(false);
        initViews(context);

    }

    private void initViews(Context context) {
        webView = findViewById(R.id.webview);
        webView.loadUrl("https://shop.example/policy-embed.html");

        disagreeButton = findViewById(R.id.btn_disagree);
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are read at tap time, so they may be set after construction; with none
                // set, a tap does nothing.
                if(disagreeListener != null){
                    disagreeListener.onClick(PrivacyPolicyDialog.this, BUTTON_NEGATIVE);
                }
            }
        });

        agreeButton = findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(agreeListener != null){
                    agreeListener.onClick(PrivacyPolicyDialog.this, BUTTON_POSITIVE);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // A title containing "error" in any letter case triggers the fallback to the
                // bundled copy.
                if(!TextUtils.isEmpty(s)) {
                    if(s.toLowerCase().contains("error")) {
                        webView.loadUrl("file:///android_asset/policy-embed.html");
                    }
                }
            }
        });

    }

    /**
     * Applied straight to the WebView, so it governs loads from this call onward; the initial load
     * has already started in the constructor.
     */
    public void setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
        webView.setWebViewClient(webViewClient);
    }

    public void setAgreeListener(OnClickListener listener) {
        this.agreeListener = listener;
    }

    public void setDisagreeListener(OnClickListener listener) {
        this.disagreeListener = listener;
    }

}
