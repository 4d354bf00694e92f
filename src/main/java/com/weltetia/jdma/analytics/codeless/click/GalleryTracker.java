/*
 * Adds item click and long-click reporting to a Gallery by wrapping the item listeners the app has
 * already set. ListenerReflector reads each listener. When one exists and is not already a
 * wrapper, a wrapper is written back that runs the app's listener first and then reports the item
 * position through JDMagicTreeAnalytics.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.click.listener.AdapterLongClickListener;
import com.weltetia.jdma.analytics.codeless.click.listener.AutoCompleteItemClickListener;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ListenerReflector;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;
import com.weltetia.jdma.common.utils.StringUtils;

import org.json.JSONException;

public class GalleryTracker extends AbstractViewEvent {

	/**
	 * Returns true when at least one of the two listeners exists, and only then sets bindEventKey.
	 * A Gallery with no item listeners is not changed apart from the description tag.
	 */
	@Override
	public boolean bindView(View view) {
		final Gallery gallery = (Gallery) view;
		boolean listenerExist = false;

		if (gallery.getTag(CodelessKeys.viewTextKey) == null) {
			gallery.setTag(CodelessKeys.viewTextKey, StringUtils.encryptString(descriptionOf(gallery)));
		}

		final AdapterView.OnItemClickListener itemClickListener = ListenerReflector.AdapterViewListeners.getOnItemClickListener(gallery);
		if (itemClickListener != null) {
			listenerExist = true;
			// The type check keeps a repeated bindView from wrapping an existing wrapper, which
			// would report each click twice.
			if (!AutoCompleteItemClickListener.class.isAssignableFrom(itemClickListener.getClass())) {
				ListenerReflector.AdapterViewListeners.setOnItemClickListener(gallery, new com.weltetia.jdma.analytics.codeless.click.listener.AutoCompleteItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
						itemClickListener.onItemClick(paramAdapterView, paramView, paramInt, paramLong);
						reportItemClick((Gallery) paramAdapterView, paramView, paramInt);
					}
				});
			}
		}

		final AdapterView.OnItemLongClickListener itemLongClickListener = ListenerReflector.AdapterViewListeners.getOnItemLongClickListener(gallery);
		if (itemLongClickListener != null) {
			listenerExist = true;
			if (!AdapterLongClickListener.class.isAssignableFrom(itemLongClickListener.getClass())) {
				ListenerReflector.AdapterViewListeners.setOnItemLongClickListener(gallery, new com.weltetia.jdma.analytics.codeless.click.listener.AdapterLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
						// The app's long-click result is returned unchanged, so whether the press
						// counts as consumed does not depend on the tracking.
						boolean handled = itemLongClickListener.onItemLongClick(paramAdapterView, paramView, paramInt, paramLong);
						reportItemLongClick((Gallery) paramAdapterView, paramView, paramInt);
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
	 * Records clickPosition as a number, unlike the string positions in ExpandableListTracker;
	 * tapping the fourth item gives clickPosition 3. The MGParam is built from the tapped item
	 * view, not from the Gallery.
	 */
	private void reportItemClick(final Gallery gallery, final View view, final int paramInt) {
		MGParam mgParam = buildParam(view, ViewHelper.getViewPath(view));

		try {
			mgParam.extJSONObject.put("clickPosition", paramInt);
			mgParam.extJSONObject.put("eventType", "ItemClick");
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
	private void reportItemLongClick(Gallery gallery, View view, int paramInt) {
		MGParam mgParam = buildParam(view, ViewHelper.getViewPath(view));

		try {
			mgParam.extJSONObject.put("clickPosition", paramInt);
			mgParam.extJSONObject.put("eventType", "ItemLongClick");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		JDMagicTreeAnalytics.getInstance(view.getContext()).onEvent(mgParam);
	}

}
