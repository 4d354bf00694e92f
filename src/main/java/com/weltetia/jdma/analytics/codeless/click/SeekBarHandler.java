/*
 * Tracks the end of a drag on a SeekBar. It reads the bar's change listener through reflection and
 * replaces it with a SeekBarListener wrapper that forwards all three callbacks. Only
 * onStopTrackingTouch sends an event, so one drag yields one event with the final progress instead
 * of one per step. bindView caches a sanitized description as the text tag, wraps only when a
 * listener is set and is not already a wrapper, and marks the view as bound.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;
import android.widget.SeekBar;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.click.listener.SeekBarListener;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;
import com.weltetia.jdma.common.utils.StringUtils;

import java.lang.reflect.Field;

import org.json.JSONException;

public class SeekBarHandler extends AbstractViewEvent {
    @Override
    public boolean bindView(View view) {
        final SeekBar seekBar = (SeekBar)view;
        if (view.getTag(CodelessKeys.viewTextKey) == null) {
            view.setTag(CodelessKeys.viewTextKey, StringUtils.sanitize(descriptionOf(seekBar)));
        }
        final SeekBar.OnSeekBarChangeListener listener = getListener(seekBar);
        // With no listener set, nothing is wrapped or tagged and no event is ever sent for this
        // bar, though true is still returned.
        if (null != listener) {
            if (!SeekBarListener.class.isAssignableFrom(listener.getClass())) {
                setListener(seekBar, new SeekBarListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Progress changes are forwarded without reporting. A change made in code
                        // that never starts a touch therefore sends no event.
                        listener.onProgressChanged(seekBar, i, b);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        listener.onStartTrackingTouch(seekBar);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The original callback runs first, then the event, so the reported
                        // progress is the value at release: 42 on a 0 to 100 bar is sent as "42".
                        listener.onStopTrackingTouch(seekBar);
                        sendEvent(seekBar);
                    }
                });
            }
            view.setTag(CodelessKeys.bindEventKey, true);
        }
        return true;
    }

    private void sendEvent(SeekBar seekBar) {
        // Built outside the try, so an exception from buildParam or getViewPath leaves
        // onStopTrackingTouch instead of being caught here.
        MGParam param = buildParam(seekBar, ViewHelper.getViewPath(seekBar));
        try {
            // The cached tag is sanitized again here. A tag that is not a String throws
            // ClassCastException, which is caught below, and the event is still sent.
            param.extJSONObject.put("text", StringUtils.sanitize((String) seekBar.getTag(CodelessKeys.viewTextKey)));
            param.extJSONObject.put("progress", seekBar.getProgress() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent even when filling the JSON failed, so the event may lack text or progress.
        JDMagicTreeAnalytics.getInstance(seekBar.getContext()).onEvent(param);
    }

    // Reads the private listener field of SeekBar via reflection
    private static SeekBar.OnSeekBarChangeListener getListener(SeekBar seekBar) {
        // Static, unlike setListener, because it uses no instance state.
        SeekBar.OnSeekBarChangeListener result = null;
        try {
            Class<?> c = Class.forName("android.widget.SeekBar");
            // A missing field throws NoSuchFieldException, printed below, which leaves result null
            // so bindView skips wrapping.
            Field f = c.getDeclaredField("mOnSeekBarChangeListener");

            if (f != null) {
                f.setAccessible(true);
                result = (SeekBar.OnSeekBarChangeListener) f.get(seekBar);
            } else result = null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Replaces the private listener field of SeekBar via reflection
    private void setListener(SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
        try {
            Class<?> c = Class.forName("android.widget.SeekBar");
            Field f = c.getDeclaredField("mOnSeekBarChangeListener");
            if (f != null) {
                f.setAccessible(true);
                // Failures are printed and swallowed, and the original listener stays installed.
                f.set(seekBar, listener);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
