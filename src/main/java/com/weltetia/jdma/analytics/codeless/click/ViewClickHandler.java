/*
 * Tracks clicks on any View by wrapping its existing click listener in a ClickListener that runs
 * the original and then sends an event built from the view and its path. bindView caches a
 * sanitized description as the text tag, leaves views without a listener untagged, avoids wrapping
 * twice, and returns true in every case.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.click.listener.ClickListener;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ListenerReflector;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;
import com.weltetia.jdma.common.utils.StringUtils;

public class ViewClickHandler extends AbstractViewEvent {
    @Override
    public boolean bindView(View view) {
        if (view.getTag(CodelessKeys.viewTextKey) == null) {
            view.setTag(CodelessKeys.viewTextKey, StringUtils.sanitize(descriptionOf(view)));
        }

        final View.OnClickListener listener = ListenerReflector.ViewClickListeners.getOnClickListener(view);
        // Views without a click listener get no wrapper and no bound tag.
        if (null != listener) {
            // Skipping ClickListener instances keeps each click to a single event across repeated
            // binds.
            if (!ClickListener.class.isAssignableFrom(listener.getClass())) {
                ListenerReflector.ViewClickListeners.setOnClickListener(view, new ClickListener() {
                    @Override
                    public void onClick(View clickView) {
                        // The original click runs before the event is sent.
                        listener.onClick(clickView);
                        sendEvent(clickView);
                    }
                });
            }
            view.setTag(CodelessKeys.bindEventKey, true);
        }
        return true;
    }

    private void sendEvent(View view) {
        MGParam param = buildParam(view, ViewHelper.getViewPath(view));
        // Sends only what buildParam fills; no extra JSON fields are added.
        JDMagicTreeAnalytics.getInstance(view.getContext()).onEvent(param);
    }
}
