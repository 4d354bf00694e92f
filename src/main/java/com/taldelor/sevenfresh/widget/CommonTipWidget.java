/*
 * Builds a horizontal bar in code, where the text takes all width the close mark leaves. setData
 * fills in the text and shows the bar. The close mark hides the bar before telling the listener,
 * so the bar is already gone when onWxReturned runs.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tip bar with a text and a close mark. Tapping the text reports openWxSubscription; the close
 * mark hides the bar and reports onWxReturned.
 */
public class CommonTipWidget extends LinearLayout {

    public interface TipWidgetListener {
        void openWxSubscription();

        void onWxReturned();
    }

    private final TextView tipText;
    private final TextView closeView;
    private TipWidgetListener listener;

    public CommonTipWidget(Context context) {
        this(context, null);
    }

    public CommonTipWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp in pixels, truncated, e.g. 27 at density 2.75. The vertical padding is half of
        // that, 13 px.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        tipText = new TextView(context);
        // Width 0 with weight 1 gives the text all remaining width and keeps the close mark at the
        // right end.
        addView(tipText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setPadding(padding, 0, 0, 0);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set, and the bar stays visible.
                if (listener != null) {
                    listener.openWxSubscription();
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (listener != null) {
                    listener.onWxReturned();
                }
            }
        });
    }

    public void setListener(TipWidgetListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the text and makes the bar visible.
     */
    public void setData(CharSequence text) {
        // Also undoes an earlier close, since it makes the bar visible again.
        tipText.setText(text);
        setVisibility(VISIBLE);
    }
}
