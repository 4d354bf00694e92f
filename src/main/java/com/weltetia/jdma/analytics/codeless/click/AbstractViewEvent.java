/*
 * Shared base for the view handlers: handle passes straight to the subclass's bindView, and
 * buildParam builds the common part of a tracked event, which each subclass then extends with its
 * own fields in extJSONObject and sends. That common part is the page, taken from the activity
 * that hosts the view, keys that ViewHelper derives from the page name and from the path joined
 * with the shared prefix, the view's class, and the current time.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.tool.ChooseConstants;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;

/**
 * Base of the handlers: handle binds the view, and buildParam starts the event of a view.
 */
public abstract class AbstractViewEvent implements ViewHandler {

    @Override
    public boolean handle(View root) {
        return bindView(root);
    }

    /**
     * Wraps the view's listeners so that its events are reported; the result tells the caller
     * the view needs no further traversal.
     */
    public abstract boolean bindView(View view);

    /** The view's content description as plain text, styled or not; null when it has none. */
    protected static String descriptionOf(View view) {
        CharSequence description = view.getContentDescription();
        return description == null ? null : description.toString();
    }

    /**
     * The event of view at path, on the page of the view's activity.
     */
    protected MGParam buildParam(View view, String path) {
        MGParam param = new MGParam();
        // A null view does not fail here: it gives an empty pageName and viewClass, and the keys
        // are still computed from the empty name and the path.
        Activity activity = view == null ? null : findActivity(view.getContext());
        param.pageName = activity == null ? "" : activity.getClass().getName();
        param.pageId = ViewHelper.encryptString(param.pageName);
        param.elementKey = ViewHelper.encryptJoined(ChooseConstants.elementKeyPrefix, path);
        param.viewClass = view == null ? "" : view.getClass().getSimpleName();
        param.eventTime = System.currentTimeMillis();
        return param;
    }

    /**
     * Unwraps nested ContextWrappers, such as a themed wrapper around the activity, until an
     * Activity appears; an application context, or any chain that ends without an Activity, gives
     * null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
