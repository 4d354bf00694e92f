/*
 * Adds item click and long-click reporting to a GridView by replacing the item listeners the app
 * has set, which are read and written through ListenerReflector. Each wrapper calls the app's
 * listener first and then sends an MGParam describing the tapped cell to JDMagicTreeAnalytics.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.click.listener.AdapterLongClickListener;
import com.weltetia.jdma.analytics.codeless.click.listener.AutoCompleteItemClickListener;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ListenerReflector;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;
import com.weltetia.jdma.common.utils.StringUtils;

import org.json.JSONException;

public class GridViewTracker extends AbstractViewEvent {

	/**
	 * Returns whether either item listener exists; bindEventKey is set only in that case,
	 * including when both were already wrapped by an earlier call.
	 */
	@Override
	public boolean bindView(View view) {
		final GridView gridView = (GridView) view;
		boolean listenerExist = false;

		if (gridView.getTag(CodelessKeys.viewTextKey) == null) {
			gridView.setTag(CodelessKeys.viewTextKey, StringUtils.encryptString(descriptionOf(gridView)));
		}

		final AdapterView.OnItemClickListener itemClickListener = ListenerReflector.AdapterViewListeners.getOnItemClickListener(gridView);
		if (itemClickListener != null) {
			listenerExist = true;
			// A listener that is already an AutoCompleteItemClickListener was wrapped before, so
			// it is left as is to avoid duplicate reports.
			if (!AutoCompleteItemClickListener.class.isAssignableFrom(itemClickListener.getClass())) {
				ListenerReflector.AdapterViewListeners.setOnItemClickListener(gridView, new com.weltetia.jdma.analytics.codeless.click.listener.AutoCompleteItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
						// Item click returns nothing, so the wrapper calls the app's listener and
						// then reports. An exception thrown by the app's listener prevents the
						// report.
						itemClickListener.onItemClick(paramAdapterView, paramView, paramInt, paramLong);
						reportItemClick((GridView) paramAdapterView, paramView, paramInt);
					}
				});
			}
		}

		final AdapterView.OnItemLongClickListener itemLongClickListener = ListenerReflector.AdapterViewListeners.getOnItemLongClickListener(gridView);
		if (itemLongClickListener != null) {
			listenerExist = true;
			if (!AdapterLongClickListener.class.isAssignableFrom(itemLongClickListener.getClass())) {
				ListenerReflector.AdapterViewListeners.setOnItemLongClickListener(gridView, new com.weltetia.jdma.analytics.codeless.click.listener.AdapterLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
						// The app's boolean is kept and returned after reporting, so long-press
						// consumption is decided only by the app.
						boolean handled = itemLongClickListener.onItemLongClick(paramAdapterView, paramView, paramInt, paramLong);
						reportItemLongClick((GridView) paramAdapterView, paramView, paramInt);
						return handled;
					}
				});
			}
		}

		if (listenerExist) {
			view.setTag(CodelessKeys.bindEventKey, true);
		}

		return listenerExist;
	}

	/**
	 * The event is built from the tapped cell view. clickPosition is stored as a number, so the
	 * first cell gives 0.
	 */
	private void reportItemClick(GridView gridView, View view, int paramInt) {
		MGParam mgParam = buildParam(view, ViewHelper.getViewPath(view));

		try {
			mgParam.extJSONObject.put("eventType", "ItemClick");
			mgParam.extJSONObject.put("clickPosition", paramInt);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JDMagicTreeAnalytics.getInstance(view.getContext()).onEvent(mgParam);
	}

	/**
	 * Sends the same fields as reportItemClick, with eventType ItemLongClick.
	 */
	private void reportItemLongClick(GridView listView, View view, int paramInt) {
		MGParam mgParam = buildParam(view, ViewHelper.getViewPath(view));

		try {
			mgParam.extJSONObject.put("eventType", "ItemLongClick");
			mgParam.extJSONObject.put("clickPosition", paramInt);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		JDMagicTreeAnalytics.getInstance(view.getContext()).onEvent(mgParam);
	}

}
