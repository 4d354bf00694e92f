/*
 * Tracks clicks on a TextView. ListenerReflector fetches and replaces its click listener with a
 * ClickListener that forwards the click and then reports the view's current text. bindView caches
 * the text as a tag on first bind, wraps only when a click listener exists and is not already a
 * wrapper, marks the view bound, and returns true in every case.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;
import android.widget.TextView;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.click.listener.ClickListener;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ListenerReflector;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;

import org.json.JSONException;

public class TextViewHandler extends AbstractViewEvent {
    @Override
    public boolean bindView(View view) {
        final TextView textView = (TextView) view;
        if (view.getTag(CodelessKeys.viewTextKey) == null) {
            // Stores the raw CharSequence without sanitize. sendEvent does not read this tag.
            view.setTag(CodelessKeys.viewTextKey, textView.getText());
        }
        final View.OnClickListener listener = ListenerReflector.ViewClickListeners.getOnClickListener(textView);
        if (null != listener) {
            if (!ClickListener.class.isAssignableFrom(listener.getClass())) {
                ListenerReflector.ViewClickListeners.setOnClickListener(textView, new ClickListener() {
                    @Override
                    public void onClick(View clickView) {
                            listener.onClick(clickView);
                            // The wrapper is only installed on a TextView, so the cast holds.
                            sendEvent((TextView)clickView);
                    }
                });
            }
            view.setTag(CodelessKeys.bindEventKey, true);
        }
        return true;
    }

    private void sendEvent(TextView textView){
        MGParam param = buildParam(textView, ViewHelper.getViewPath(textView));
        try {
            // Reads the text at click time rather than the cached tag, so text changed after
            // binding is what gets reported.
            param.extJSONObject.put("text", textView.getText());
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        JDMagicTreeAnalytics.getInstance(textView.getContext()).onEvent(param);
    }
}
