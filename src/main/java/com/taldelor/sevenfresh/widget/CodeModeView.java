/*
 * Builds all of its views in code, stacked in one FrameLayout: the code column, then the error
 * text, then the refresh cover, so each later view draws on top. setCode fills in the codes and
 * hides the error, showError swaps the codes for the error text, and setRefresh lays the cover
 * over whatever is shown. Every tap goes to the single listener, and taps are ignored while none
 * is set.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;

/**
 * Pay/member code panel: a bar code with the code number under it and a QR code. Tapping the bar
 * code or the QR code asks the host to show it large; an error view (tap to retry) and a refresh
 * cover (tap to refresh) replace the codes when needed.
 */
public class CodeModeView extends FrameLayout {

    /**
     * Callbacks for taps on the panel; the host does the actual loading and showing.
     */
    public interface OnCodeActionListener {
        /** the error view was tapped: load the code again */
        void onRetryClick();

        /** the refresh cover was tapped */
        void onRefresh();

        /** the refresh cover was tapped: read the WeChat password-free agreement again too */
        void onWxTrustRefresh();

        /** the bar code was tapped: show it large */
        void onBarCodeClick();

        /** the QR code was tapped: show it large */
        void onQrCodeClick();
    }

    private final LinearLayout codeLayout;
    private final ImageView barCodeImage;
    private final TextView codeText;
    private final ImageView qrCodeImage;
    private final TextView errorText;
    private final TextView refreshText;
    /**
     * Set through setListener; replacing it affects later taps only.
     */
    private OnCodeActionListener listener;

    public CodeModeView(Context context) {
        this(context, null);
    }

    public CodeModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The sizes below are dp converted to pixels. E.g. at density 3.0 the bar code is 240 px
        // high and the QR code is 540 px square with a 45 px top margin.
        float density = getResources().getDisplayMetrics().density;
        codeLayout = new LinearLayout(context);
        codeLayout.setOrientation(LinearLayout.VERTICAL);
        codeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        barCodeImage = new ImageView(context);
        // FIT_XY stretches the bar code image to the full width and the fixed height.
        barCodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        codeLayout.addView(barCodeImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (80 * density)));
        codeText = new TextView(context);
        codeText.setGravity(Gravity.CENTER);
        codeLayout.addView(codeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        qrCodeImage = new ImageView(context);
        int qrSize = (int) (180 * density);
        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(qrSize, qrSize);
        qrParams.topMargin = (int) (15 * density);
        codeLayout.addView(qrCodeImage, qrParams);
        addView(codeLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        errorText = new TextView(context);
        errorText.setGravity(Gravity.CENTER);
        errorText.setText("Failed to load the code, tap to retry");
        errorText.setVisibility(GONE);
        // Match-parent, so the error text and its tap area cover the whole panel.
        addView(errorText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        refreshText = new TextView(context);
        refreshText.setGravity(Gravity.CENTER);
        refreshText.setText("Tap to refresh the code");
        // White at alpha 0xE6 (about 90%), so the codes stay faintly visible under the prompt.
        refreshText.setBackgroundColor(0xE6FFFFFF);
        refreshText.setVisibility(GONE);
        addView(refreshText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        barCodeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBarCodeClick();
                }
            }
        });
        qrCodeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQrCodeClick();
                }
            }
        });
        errorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetryClick();
                }
            }
        });
        refreshText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                    // Both callbacks run on every refresh tap, onRefresh first.
                    listener.onWxTrustRefresh();
                }
            }
        });
    }

    public void setListener(OnCodeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the code number (grouped by four digits), the bar code image and the QR code image.
     */
    public void setCode(String code, String barCodeUrl, String qrCodeUrl) {
        // The refresh cover is left as it is; the host clears it with setRefresh(false) when
        // needed.
        errorText.setVisibility(GONE);
        codeLayout.setVisibility(VISIBLE);
        // A null code shows empty text.
        codeText.setText(group(code));
        ImageLoader.loadImageWithPlaceholder(getContext(), barCodeImage, barCodeUrl, 0, 0);
        ImageLoader.loadImageWithPlaceholder(getContext(), qrCodeImage, qrCodeUrl, 0, 0);
    }

    public void showError() {
        // INVISIBLE rather than GONE keeps the code column's space, so the panel keeps its height
        // while the error text fills it.
        codeLayout.setVisibility(INVISIBLE);
        // Hides the refresh cover so it does not lie over the error text and catch its taps.
        refreshText.setVisibility(GONE);
        errorText.setVisibility(VISIBLE);
    }

    /**
     * Covers the codes with the refresh prompt, or removes it.
     */
    public void setRefresh(boolean refresh) {
        refreshText.setVisibility(refresh ? VISIBLE : GONE);
    }

    /**
     * Puts a space before every fourth character after the first, e.g. 123456789 becomes 1234 5678
     * 9; null gives an empty string.
     */
    private static String group(String code) {
        if (code == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(code.charAt(i));
        }
        return sb.toString();
    }
}
