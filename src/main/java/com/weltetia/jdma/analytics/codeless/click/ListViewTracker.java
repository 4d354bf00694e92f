/*
 * Adds item click and long-click reporting to a ListView by wrapping the item listeners the app
 * has set, read and replaced through ListenerReflector. Each wrapper runs the app's listener
 * first, then reports the row position and the row's stored text tag to JDMagicTreeAnalytics.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.click.listener.AdapterLongClickListener;
import com.weltetia.jdma.analytics.codeless.click.listener.AutoCompleteItemClickListener;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ListenerReflector;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;
import com.weltetia.jdma.common.utils.StringUtils;

import org.json.JSONException;

public class ListViewTracker extends AbstractViewEvent {

	/**
	 * Returns true if either item listener exists, and sets bindEventKey only then. A list without
	 * item listeners gets only the description tag.
	 */
	@Override
	public boolean bindView(View view) {
		final ListView listView = (ListView) view;
		boolean listenerExist = false;

		if (view.getTag(CodelessKeys.viewTextKey) == null) {
			view.setTag(CodelessKeys.viewTextKey, StringUtils.encryptString(descriptionOf(view)));
		}

		final AdapterView.OnItemClickListener itemClickListener = ListenerReflector.AdapterViewListeners.getOnItemClickListener(listView);
		if (itemClickListener != null) {
			listenerExist = true;
			// The type check stops a repeated bindView from nesting wrappers, which would send the
			// same click more than once.
			if (!AutoCompleteItemClickListener.class.isAssignableFrom(itemClickListener.getClass())) {
				ListenerReflector.AdapterViewListeners.setOnItemClickListener(listView, new com.weltetia.jdma.analytics.codeless.click.listener.AutoCompleteItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
						itemClickListener.onItemClick(paramAdapterView, paramView, paramInt, paramLong);
						reportItemClick((ListView) paramAdapterView, paramView, paramInt);
					}
				});
			}
		}

		final AdapterView.OnItemLongClickListener itemLongClickListener = ListenerReflector.AdapterViewListeners.getOnItemLongClickListener(listView);
		if (itemLongClickListener != null) {
			listenerExist = true;
			if (!AdapterLongClickListener.class.isAssignableFrom(itemLongClickListener.getClass())) {
				ListenerReflector.AdapterViewListeners.setOnItemLongClickListener(listView, new com.weltetia.jdma.analytics.codeless.click.listener.AdapterLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
						// The app's return value is passed back after reporting, leaving
						// long-press consumption as the app decided.
						boolean handled = itemLongClickListener.onItemLongClick(paramAdapterView, paramView, paramInt, paramLong);
						reportItemLongClick((ListView) paramAdapterView, paramView, paramInt);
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
	 * clickItemText comes from the viewTextKey tag of the tapped row view, not of the list, and a
	 * row without that tag gives "". The tag is cast to String. If a row's tag holds another type,
	 * the cast throws inside the try, and the event is sent without these fields.
	 */
	private void reportItemClick(ListView listView, View view, int paramInt) {
		MGParam mgParam = buildParam(view, ViewHelper.getViewPath(view));

		try {
			String clickText = ((view.getTag(CodelessKeys.viewTextKey) != null ? (String) view.getTag(CodelessKeys.viewTextKey) : ""));

			mgParam.extJSONObject.put("clickPosition", paramInt);
			mgParam.extJSONObject.put("clickItemText", clickText);
			mgParam.extJSONObject.put("eventType", "ItemClick");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JDMagicTreeAnalytics.getInstance(view.getContext()).onEvent(mgParam);
	}

	/**
	 * Long-click version with the same row-text lookup and eventType ItemLongClick.
	 */
	private void reportItemLongClick(ListView listView, View view, int paramInt) {
		MGParam mgParam = buildParam(view, ViewHelper.getViewPath(view));

		try {
			String clickText = ((view.getTag(CodelessKeys.viewTextKey) != null ? (String) view.getTag(CodelessKeys.viewTextKey) : ""));

			mgParam.extJSONObject.put("clickPosition", paramInt);
			mgParam.extJSONObject.put("clickItemText", clickText);
			mgParam.extJSONObject.put("eventType", "ItemLongClick");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		JDMagicTreeAnalytics.getInstance(view.getContext()).onEvent(mgParam);
	}


}
