/*
 * Hooks an EditText so that losing focus reports an input event with the hint text and the current
 * length of what was typed. bindView caches the hint under viewTextKey on first bind. It also
 * installs a focus wrapper that runs the app's own focus listener, if there is one, before
 * reporting.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;
import android.widget.EditText;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;
import com.weltetia.jdma.common.utils.StringUtils;

import org.json.JSONException;

/**
 * Tracks input in an EditText: when the field loses focus an event reports how long the text is
 * (never the text itself). The app's focus listener keeps running first.
 */
public class EditTextHandler extends AbstractViewEvent {

    /** the wrapper this handler installs */
    private static abstract class InputFocusListener implements View.OnFocusChangeListener {
    }

    @Override
    public boolean bindView(View view) {
        final EditText editText = (EditText) view;
        if (view.getTag(CodelessKeys.viewTextKey) == null) {
            view.setTag(CodelessKeys.viewTextKey, StringUtils.sanitize(editText.getHint() == null ? null : editText.getHint().toString()));
        }
        final View.OnFocusChangeListener listener = editText.getOnFocusChangeListener();
        // Unlike the other handlers, a field with no focus listener is still wrapped, because
        // focus changes happen without one; only a wrapper already installed here is left alone.
        if (listener == null || !InputFocusListener.class.isAssignableFrom(listener.getClass())) {
            editText.setOnFocusChangeListener(new InputFocusListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (listener != null) {
                        listener.onFocusChange(v, hasFocus);
                    }
                    // Gaining focus reports nothing and each loss of focus reports once, so moving
                    // into and out of the field three times gives three events.
                    if (!hasFocus) {
                        sendEvent(editText);
                    }
                }
            });
        }
        view.setTag(CodelessKeys.bindEventKey, true);
        return true;
    }

    private void sendEvent(EditText editText) {
        MGParam param = buildParam(editText, ViewHelper.getViewPath(editText));
        try {
            param.extJSONObject.put("text", StringUtils.sanitize((String) editText.getTag(CodelessKeys.viewTextKey)));
            param.extJSONObject.put("eventType", "input");
            // length() counts the characters of the current text, for example 5 for "hello" and 0
            // for an empty field.
            param.extJSONObject.put("inputLength", editText.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JDMagicTreeAnalytics.getInstance(editText.getContext()).onEvent(param);
    }
}
