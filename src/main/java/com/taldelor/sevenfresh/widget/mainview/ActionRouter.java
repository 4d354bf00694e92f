/*
 * Creates one shared instance lazily on the first getInstance call; the method is synchronized, so
 * concurrent first calls still make only one. jump drops calls without a context and passes
 * everything else to a single UrlDispatcher, which is created with the instance and reused for
 * every jump.
 */
package com.taldelor.sevenfresh.widget.mainview;

import android.content.Context;
import android.os.Bundle;

import com.taldelor.sevenfresh.util.UrlDispatcher;

/**
 * Opens the target of a floor or banner action. The bundle carries "urltype", "url" and
 * optionally "clsTag"; the routing itself is done by UrlDispatcher.
 */
public class ActionRouter {

    private static ActionRouter instance;
    private final UrlDispatcher dispatcher = new UrlDispatcher(null);

    private ActionRouter() {
    }

    public static synchronized ActionRouter getInstance() {
        if (instance == null) {
            instance = new ActionRouter();
        }
        return instance;
    }

    /**
     * Does nothing without a context.
     */
    public void jump(Bundle bundle, Context context) {
        if (context == null) {
            return;
        }
        dispatcher.dispatch(bundle, context);
    }
}
