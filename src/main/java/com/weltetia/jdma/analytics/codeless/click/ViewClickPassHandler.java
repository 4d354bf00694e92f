/*
 * Wraps a View's click listener so each click runs the original and then sends an event built from
 * the view and its path. The description caching and tagging steps match ViewClickHandler. The
 * difference is that bindView returns false in every case, even after it has wrapped and tagged
 * the view.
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

public class ViewClickPassHandler extends AbstractViewEvent {
    @Override
    public boolean bindView(View view) {
        if (view.getTag(CodelessKeys.viewTextKey) == null) {
            view.setTag(CodelessKeys.viewTextKey, StringUtils.sanitize(descriptionOf(view)));
        }

        // Views without a click listener get no wrapper and no bound tag.
        final View.OnClickListener listener = ListenerReflector.ViewClickListeners.getOnClickListener(view);
        if (null != listener) {
            // Already-wrapped listeners are kept, so repeated binds send only one event per click.
            if (!ClickListener.class.isAssignableFrom(listener.getClass())) {
                ListenerReflector.ViewClickListeners.setOnClickListener(view, new ClickListener() {
                    @Override
                    public void onClick(View clickView) {
                        listener.onClick(clickView);
                        sendEvent(clickView);
                    }
                });
            }
            view.setTag(CodelessKeys.bindEventKey, true);
        }
        // Always false, even when the listener was wrapped and the bound tag was set.
        return false;
    }

    private void sendEvent(View view) {
        MGParam param = buildParam(view, ViewHelper.getViewPath(view));
        // The event carries only what buildParam fills, with no extra fields.
        JDMagicTreeAnalytics.getInstance(view.getContext()).onEvent(param);
    }
}
