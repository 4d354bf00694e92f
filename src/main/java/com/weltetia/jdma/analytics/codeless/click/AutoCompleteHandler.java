/*
 * Hooks an AutoCompleteTextView so that picking a suggestion produces an ItemClick event with the
 * view's description text and the picked position. bindView caches the description once under
 * viewTextKey. It then replaces the app's item click listener with a wrapper that calls it first
 * and reports afterwards, and marks the view as bound. sendEvent reads the cached text back when
 * the event fires.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.click.listener.AutoCompleteItemClickListener;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;
import com.weltetia.jdma.common.utils.StringUtils;

import org.json.JSONException;

/**
 * Tracks picks from an AutoCompleteTextView's suggestion list; returns true only when the app
 * listens for them.
 */
public class AutoCompleteHandler extends AbstractViewEvent {
    @Override
    public boolean bindView(View view) {
        final AutoCompleteTextView textView = (AutoCompleteTextView) view;
        // Only the first bind stores the text, so later rebinds keep the original value even if
        // the description changes.
        if (view.getTag(CodelessKeys.viewTextKey) == null) {
            view.setTag(CodelessKeys.viewTextKey, StringUtils.sanitize(descriptionOf(textView)));
        }
        final AdapterView.OnItemClickListener listener = textView.getOnItemClickListener();
        // With no app listener there is nothing to chain, so the view is left unbound and false is
        // returned.
        if (listener == null) {
            return false;
        }
        // A listener that already implements the marker interface is a wrapper from an earlier
        // pass; wrapping it again would report each pick twice.
        if (!AutoCompleteItemClickListener.class.isAssignableFrom(listener.getClass())) {
            textView.setOnItemClickListener(new AutoCompleteItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    listener.onItemClick(parent, itemView, position, id);
                    // The event is sent after the app's handler, so an exception thrown there
                    // skips the report.
                    sendEvent(textView, position);
                }
            });
        }
        view.setTag(CodelessKeys.bindEventKey, true);
        return true;
    }

    private void sendEvent(AutoCompleteTextView textView, int position) {
        MGParam param = buildParam(textView, ViewHelper.getViewPath(textView));
        try {
            param.extJSONObject.put("text", StringUtils.sanitize((String) textView.getTag(CodelessKeys.viewTextKey)));
            param.extJSONObject.put("eventType", "ItemClick");
            param.extJSONObject.put("clickPosition", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JDMagicTreeAnalytics.getInstance(textView.getContext()).onEvent(param);
    }
}
