/*
 * A single-method contract that HandlerRegistry.dispatch calls with the view and whose boolean it
 * returns.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;

public interface ViewHandler {
    public boolean handle(View root);
}
