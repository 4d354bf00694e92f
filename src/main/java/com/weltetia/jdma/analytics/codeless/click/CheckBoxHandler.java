/*
 * Hooks a CheckBox so each change of its checked state is reported as a check event with its text
 * and new state. The current listener is read and replaced through ListenerReflector, because
 * CompoundButton has no public getter for it. The wrapper runs the app's listener before
 * reporting, and the box's text is cached under viewTextKey on first bind.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.click.listener.CheckedChangeListener;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ListenerReflector;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;

import org.json.JSONException;

/**
 * Tracks a CheckBox by wrapping its check-change listener; each change is reported after the
 * app's handler with the new state.
 */
public class CheckBoxHandler extends AbstractViewEvent {
    @Override
    public boolean bindView(View view) {
        final CheckBox checkBox = (CheckBox) view;
        if (view.getTag(CodelessKeys.viewTextKey) == null) {
            view.setTag(CodelessKeys.viewTextKey, checkBox.getText());
        }
        final CompoundButton.OnCheckedChangeListener listener = ListenerReflector.getCompoundButtonOnCheckedChangeListener(checkBox);
        // With no app listener nothing is wrapped and bindEventKey is not set, yet true is still
        // returned, so traversal stops at the box either way.
        if (listener != null) {
            // A listener that is already of the marker type is left as it is, so repeated binds do
            // not stack wrappers or report one change twice.
            if (!CheckedChangeListener.class.isAssignableFrom(listener.getClass())) {
                ListenerReflector.setCompoundButtonOnCheckedChangeListener(checkBox, new CheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        listener.onCheckedChanged(buttonView, isChecked);
                        sendEvent(checkBox, isChecked);
                    }
                });
            }
            view.setTag(CodelessKeys.bindEventKey, true);
        }
        return true;
    }

    private void sendEvent(CheckBox checkBox, boolean isChecked) {
        MGParam param = buildParam(checkBox, ViewHelper.getViewPath(checkBox));
        try {
            // The live text is read when the event fires, not the cached tag, so a box whose label
            // changed reports its current text.
            param.extJSONObject.put("text", checkBox.getText());
            param.extJSONObject.put("isChecked", isChecked);
            param.extJSONObject.put("eventType", "check");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JDMagicTreeAnalytics.getInstance(checkBox.getContext()).onEvent(param);
    }
}
