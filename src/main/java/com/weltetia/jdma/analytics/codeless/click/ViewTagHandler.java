/*
 * Marks a view as bound without wrapping any listener or sending an event, and returns true.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;

import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;

public class ViewTagHandler extends AbstractViewEvent {
    @Override
    public boolean bindView(View view) {
        view.setTag(CodelessKeys.bindEventKey, true);
        return true;
    }
}
