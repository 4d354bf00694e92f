/*
 * Hooks a CheckedTextView by wrapping its click listener, which is read and set through
 * ListenerReflector. Each click is then reported with the view's text and checked state after the
 * app's handler has run. The text is cached under viewTextKey on first bind, and the view is
 * marked bound only when there was a listener to wrap.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;
import android.widget.CheckedTextView;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.click.listener.ClickListener;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ListenerReflector;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;

import org.json.JSONException;

/**
 * Tracks clicks on a CheckedTextView, reporting its text and checked state after the app's
 * handler.
 */
public class CheckedTextViewHandler extends AbstractViewEvent {
    @Override
    public boolean bindView(View view) {
        final CheckedTextView checkedTextView = (CheckedTextView) view;
        if (view.getTag(CodelessKeys.viewTextKey) == null) {
            view.setTag(CodelessKeys.viewTextKey, checkedTextView.getText());
        }
        final View.OnClickListener listener = ListenerReflector.ViewClickListeners.getOnClickListener(view);
        if (null != listener) {
            if (!ClickListener.class.isAssignableFrom(listener.getClass())) {
                ListenerReflector.ViewClickListeners.setOnClickListener(view, new ClickListener() {
                    @Override
                    public void onClick(View clickView) {
                        listener.onClick(clickView);
                        // sendEvent reads isChecked after the app's onClick has returned, so if
                        // that handler toggles the view, the event carries the new state.
                        sendEvent((CheckedTextView) clickView);
                    }
                });
            }
            view.setTag(CodelessKeys.bindEventKey, true);
        }
        // The result is true even without a listener, so the caller never descends into this view.
        return true;
    }

    private void sendEvent(CheckedTextView view) {
        MGParam param = buildParam(view, ViewHelper.getViewPath(view));
        try {
            param.extJSONObject.put("text", view.getText());
            param.extJSONObject.put("isChecked", view.isChecked());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JDMagicTreeAnalytics.getInstance(view.getContext()).onEvent(param);
    }
}
