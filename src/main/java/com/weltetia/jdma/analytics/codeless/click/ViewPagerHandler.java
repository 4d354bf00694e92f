/*
 * Tracks page selection on a support-library ViewPager. ListenerReflector reads and replaces its
 * page change listener with a PageChangeListener that forwards all three callbacks. Only
 * onPageSelected reports, adding the page index to the pager's path so each page gets its own
 * path. bindView caches a sanitized description, tags the view bound when a listener exists, and
 * returns false in every case.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.click.listener.PageChangeListener;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ListenerReflector;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;
import com.weltetia.jdma.common.utils.StringUtils;

import org.json.JSONException;

public class ViewPagerHandler extends AbstractViewEvent {
    @Override
    public boolean bindView(View view) {
        final ViewPager viewPager = (ViewPager)view;
        if (viewPager.getTag(CodelessKeys.viewTextKey) == null) {
            viewPager.setTag(CodelessKeys.viewTextKey, StringUtils.sanitize(descriptionOf(viewPager)));
        }
        final ViewPager.OnPageChangeListener listener = ListenerReflector.getViewPagerOnPageChangeListener(viewPager);
        // With no listener there is no wrapping and no bound tag.
        if (null != listener) {
            // Existing wrappers are not wrapped again, keeping one event per page selection.
            if (!PageChangeListener.class.isAssignableFrom(listener.getClass())) {
                ListenerReflector.setViewPagerOnPageChangeListener(viewPager, new PageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Scroll progress is forwarded without reporting.
                        listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        listener.onPageSelected(position);
                        // Reported after the original listener handles the change.
                        sendEvent(viewPager, position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                        listener.onPageScrollStateChanged(state);
                    }
                });
            }
            view.setTag(CodelessKeys.bindEventKey, true);
        }
        return false;
    }

    private void sendEvent(ViewPager viewPager, int position) {
        String path = ViewHelper.getViewPath(viewPager);
        // Adds the index in brackets and a slash, so a path P and position 2 give P followed by
        // "[2]/".
        StringBuilder sb = new StringBuilder(path).append("[").append(position).append("]").append("/");
        MGParam param = buildParam(viewPager, sb.toString());
        try {
            // currentItem is stored as an int, unlike the string values in the other handlers.
            param.extJSONObject.put("currentItem", position);
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        JDMagicTreeAnalytics.getInstance(viewPager.getContext()).onEvent(param);
    }
}
