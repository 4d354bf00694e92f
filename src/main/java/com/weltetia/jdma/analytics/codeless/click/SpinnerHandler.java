/*
 * Tracks item selection on a Spinner. ListenerReflector fetches and replaces its
 * OnItemSelectedListener with an AutoCompleteItemSelectedListener that forwards both callbacks and
 * reports each selection. Unlike the rating, seek and click handlers, bindView returns true and
 * sets the bound tag only when a listener was found. The event's path and context come from the
 * selected item's view, not from the Spinner.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.click.listener.AutoCompleteItemSelectedListener;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ListenerReflector;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;
import com.weltetia.jdma.common.utils.StringUtils;

import org.json.JSONException;

public class SpinnerHandler extends AbstractViewEvent {
    @Override
    public boolean bindView(View view) {
        boolean ret = false;
        final Spinner spinner = (Spinner) view;
        if (spinner.getTag(CodelessKeys.viewTextKey) == null) {
            // Casts the content description to String instead of using descriptionOf. A
            // description that is some other CharSequence type throws ClassCastException.
            spinner.setTag(CodelessKeys.viewTextKey, StringUtils.sanitize((String) spinner.getContentDescription()));
        }
        final AdapterView.OnItemSelectedListener listener = ListenerReflector.AdapterViewListeners.getOnItemSelectedListener(spinner);
        if (null != listener) {
            // ret records whether a listener exists, so a Spinner without one returns false and
            // stays untagged.
            ret = true;
            // An existing wrapper is left alone, so each selection produces a single event.
            if (!AutoCompleteItemSelectedListener.class.isAssignableFrom(listener.getClass())) {
                ListenerReflector.AdapterViewListeners.setOnItemSelectedListener(spinner, new AutoCompleteItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                        listener.onItemSelected(parent, view, position, l);
                        // parent is the Spinner this wrapper was installed on, so the cast holds.
                        // position is the zero-based adapter index.
                        sendEvent((Spinner) parent, view, position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // No event is sent when nothing is selected.
                        listener.onNothingSelected(parent);
                    }
                });
            }
        }
        if(ret){
            view.setTag(CodelessKeys.bindEventKey, true);
        }
        return ret;
    }

    private void sendEvent(Spinner view, View anchorView, int position){
        // Path and context come from the selected item's view, so different positions can carry
        // different paths.
        MGParam param = buildParam(anchorView, ViewHelper.getViewPath(anchorView));
        try {
            param.extJSONObject.put("text", StringUtils.sanitize((String)view.getTag(CodelessKeys.viewTextKey)));
            param.extJSONObject.put("eventType", "ItemSelect");
            // The position is sent as a string, so the third item gives "2".
            param.extJSONObject.put("selectPosition", position+"");
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        JDMagicTreeAnalytics.getInstance(anchorView.getContext()).onEvent(param);
    }

}
