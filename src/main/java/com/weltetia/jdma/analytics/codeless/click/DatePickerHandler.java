/*
 * Hooks a DatePicker by using reflection to reach the private field that holds its date-changed
 * listener, and swaps in a wrapper that calls the app's listener and then reports a DateChange
 * event with the picked date. listenerHolder picks the object that owns the field, and findField
 * searches that object's class and its superclasses. bindView then reads, wraps and writes back
 * the listener on that same holder.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;
import android.widget.DatePicker;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;
import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.common.utils.StringUtils;

import java.lang.reflect.Field;

import org.json.JSONException;

/**
 * Tracks a DatePicker by wrapping the date-changed listener the app set; each change is reported
 * after the app's handler. The listener lives in the picker itself on old platforms and in its
 * mDelegate from API 21 on; when neither holds one, nothing is wrapped.
 */
public class DatePickerHandler extends AbstractViewEvent {

    /** the wrapper this handler installs */
    private static abstract class DateListener implements DatePicker.OnDateChangedListener {
    }

    @Override
    public boolean bindView(View view) {
        final DatePicker datePicker = (DatePicker) view;
        if (view.getTag(CodelessKeys.viewTextKey) == null) {
            view.setTag(CodelessKeys.viewTextKey, StringUtils.sanitize(descriptionOf(datePicker)));
        }
        Object holder = listenerHolder(datePicker);
        // A missing holder, or a holder class without the field, leaves no known place to hook, so
        // the picker is reported as not bound.
        Field field = holder == null ? null : findField(holder.getClass(), "mOnDateChangedListener");
        if (field == null) {
            return false;
        }
        try {
            // The field is private, so access must be opened before get and set; if access is
            // refused, the catch below returns false.
            field.setAccessible(true);
            final DatePicker.OnDateChangedListener listener = (DatePicker.OnDateChangedListener) field.get(holder);
            // With no app listener there is nothing to chain, so nothing is installed and the view
            // stays unmarked.
            if (listener == null) {
                return false;
            }
            // The private marker type turns a second bind into a no-op instead of wrapping the
            // handler's own wrapper.
            if (!DateListener.class.isAssignableFrom(listener.getClass())) {
                field.set(holder, new DateListener() {
                    @Override
                    public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                        listener.onDateChanged(picker, year, monthOfYear, dayOfMonth);
                        sendEvent(datePicker, year, monthOfYear, dayOfMonth);
                    }
                });
            }
            view.setTag(CodelessKeys.bindEventKey, true);
            return true;
        } catch (Exception e) {
            CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
            return false;
        }
    }

    private void sendEvent(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        MGParam param = buildParam(datePicker, ViewHelper.getViewPath(datePicker));
        try {
            param.extJSONObject.put("eventType", "DateChange");
            // monthOfYear counts from 0, the date is reported with months from 1, e.g. "2018-1-31"
            param.extJSONObject.put("date", year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JDMagicTreeAnalytics.getInstance(datePicker.getContext()).onEvent(param);
    }

    private static Object listenerHolder(DatePicker datePicker) {
        // When no class in DatePicker's hierarchy declares mDelegate, the listener is looked for
        // on the picker itself.
        Field delegate = findField(DatePicker.class, "mDelegate");
        if (delegate == null) {
            return datePicker;
        }
        try {
            delegate.setAccessible(true);
            return delegate.get(datePicker);
        } catch (Exception e) {
            // A failed read gives null, which bindView treats the same as a holder without the
            // field.
            return null;
        }
    }

    private static Field findField(Class<?> cls, String name) {
        // getDeclaredField sees only the fields of one class, so each superclass is tried in turn;
        // the walk ends when getSuperclass returns null past Object.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
