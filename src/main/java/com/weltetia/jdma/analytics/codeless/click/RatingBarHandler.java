/*
 * Tracks rating changes on a RatingBar. It reads the bar's stored change listener through
 * reflection on the framework field and writes back a RatingBarListener wrapper that calls the
 * original and then reports an event. bindView caches a sanitized description as the text tag. It
 * wraps only when a listener exists and is not already a wrapper, then marks the view as bound.
 * sendEvent builds the event from the view path plus the text, star count and rating.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;
import android.widget.RatingBar;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.click.listener.RatingBarListener;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;
import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.common.utils.StringUtils;

import java.lang.reflect.Field;

import org.json.JSONException;

public class RatingBarHandler extends AbstractViewEvent{

    @Override
    public boolean bindView(View view) {
        // The caller must pass a RatingBar; any other view throws ClassCastException here.
        final RatingBar ratingBar = (RatingBar) view;
        // Only the first bind sets the text tag, so a value cached earlier is kept when the view
        // is bound again.
        if (view.getTag(CodelessKeys.viewTextKey) == null) {
            view.setTag(CodelessKeys.viewTextKey, StringUtils.sanitize(descriptionOf(ratingBar)));
        }
        final RatingBar.OnRatingBarChangeListener listener = getListener(ratingBar);
        // A RatingBar with no listener is left unwrapped and untagged, yet bindView still returns
        // true.
        if (null != listener) {
            // Skipping existing wrappers stops repeated binds from nesting wrappers, which would
            // send one event per layer.
            if (!RatingBarListener.class.isAssignableFrom(listener.getClass())) {
                setListener(ratingBar, new RatingBarListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                        // The app's listener runs before the event is sent, so its effects happen
                        // even if reporting fails.
                        listener.onRatingChanged(ratingBar, v, b);
                        sendEvent(ratingBar);
                    }
                });
            }
            // Also set for views that already carried a wrapper, so every view with a listener is
            // marked bound.
            view.setTag(CodelessKeys.bindEventKey, true);
        }
        return true;
    }
    private void sendEvent(RatingBar ratingBar) {
        try {
            MGParam param = buildParam(ratingBar, ViewHelper.getViewPath(ratingBar));
            String text = (String) ratingBar.getTag(CodelessKeys.viewTextKey);
            // When the text tag is null, the event has no "text" key.
            if (text != null) {
                param.extJSONObject.put("text", text);
            }
            param.extJSONObject.put("numStars", ratingBar.getNumStars());
            // The rating is sent as a string, so 3.5f becomes "3.5". numStars stays an integer.
            param.extJSONObject.put("rating", ratingBar.getRating() + "");
            JDMagicTreeAnalytics.getInstance(ratingBar.getContext()).onEvent(param);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads the private listener field of RatingBar via reflection
    private RatingBar.OnRatingBarChangeListener getListener(RatingBar ratingBar) {
        // Stays null when the field is missing or unreadable, and bindView treats that as no
        // listener.
        RatingBar.OnRatingBarChangeListener result = null;

        try {
            Class<?> c = Class.forName("android.widget.RatingBar");

            // A missing field throws NoSuchFieldException, which is logged below and leaves result
            // null.
            Field f = c.getDeclaredField("mOnRatingBarChangeListener");
            if (f != null) {
                // Lifts the access check for this Field object so the private member can be read
                // and written.
                f.setAccessible(true);
                result = (RatingBar.OnRatingBarChangeListener) f.get(ratingBar);
            }
            else result = null;
        } catch (NoSuchFieldException e) {
            CommonUtil.commonUtilLog("Reflection", "No Such Field.");
        } catch (IllegalAccessException e) {
            CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
        } catch (ClassNotFoundException e) {
            CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // Replaces the private listener field of RatingBar via reflection
    private void setListener(RatingBar ratingBar, RatingBar.OnRatingBarChangeListener listener) {

        try {
            Class<?> c = Class.forName("android.widget.RatingBar");
            Field f = c.getDeclaredField("mOnRatingBarChangeListener");

            if (f != null) {
                f.setAccessible(true);
                // Errors are logged and swallowed. A failed set leaves the original listener in
                // place, and bindView still tags the view.
                f.set(ratingBar, listener);
            }
        } catch (NoSuchFieldException e) {
            CommonUtil.commonUtilLog("Reflection", "No Such Field.");
        } catch (IllegalAccessException e) {
            CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
        } catch (ClassNotFoundException e) {
            CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
