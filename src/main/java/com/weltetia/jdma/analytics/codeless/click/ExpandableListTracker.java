/*
 * Hooks analytics reporting into an ExpandableListView by replacing the group and child click
 * listeners the app has set with wrappers. bindView first stores a description tag on the list. It
 * then reads each listener from the view's private field through reflection. If a listener is
 * present and is not already a wrapper, it writes back a wrapper that runs the app's listener and
 * then reports the click. The report methods build an MGParam for the clicked row, add its
 * positions and an event type, and pass it to the JDMagicTreeAnalytics instance.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;
import android.widget.ExpandableListView;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.click.listener.ChildClickListener;
import com.weltetia.jdma.analytics.codeless.click.listener.GroupClickListener;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;
import com.weltetia.jdma.common.utils.StringUtils;

import java.lang.reflect.Field;

import org.json.JSONException;

public class ExpandableListTracker extends AbstractViewEvent {

	/**
	 * Returns true if either listener was found, whether or not it was wrapped in this call. A
	 * list with neither listener is left unchanged apart from the description tag, gets no
	 * bindEventKey tag, and returns false.
	 */
	@Override
	public boolean bindView(View view) {
		final ExpandableListView expandableListView = (ExpandableListView) view;
		boolean listenerExist = false;

		// The tag is set only once, so a second bindView on the same list keeps the first stored
		// value.
		if (expandableListView.getTag(CodelessKeys.viewTextKey) == null) {
			expandableListView.setTag(CodelessKeys.viewTextKey, StringUtils.encryptString(descriptionOf(expandableListView)));
		}

		final ExpandableListView.OnChildClickListener childClickListener = getChildClickListener(expandableListView);
		if (childClickListener != null) {
			listenerExist = true;
			// A listener that is already a ChildClickListener was wrapped by an earlier bindView.
			// Skipping it avoids wrapping the wrapper, which would report each click twice.
			if (!ChildClickListener.class.isAssignableFrom(childClickListener.getClass())) {
				setChildClickListener(expandableListView, new com.weltetia.jdma.analytics.codeless.click.listener.ChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView paramExpandableListView, View paramView, int paramInt1, int paramInt2, long paramLong) {
						// The app's listener runs first and its return value is passed back
						// unchanged, so the list handles the click as it would without tracking.
						// The report is sent even when the app's listener returns true.
						boolean handled = childClickListener.onChildClick(paramExpandableListView, paramView, paramInt1, paramInt2, paramLong);
						reportChildClick(paramExpandableListView, paramView, paramInt1, paramInt2);
						return handled;
					}
				});
			}
		}

		final ExpandableListView.OnGroupClickListener groupClickListener = getGroupClickListener(expandableListView);
		if (groupClickListener != null) {
			listenerExist = true;
			if (!GroupClickListener.class.isAssignableFrom(groupClickListener.getClass())) {
				setGroupClickListener(expandableListView, new com.weltetia.jdma.analytics.codeless.click.listener.GroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView paramExpandableListView, View paramView, int paramInt, long paramLong) {
						// Passing the app's result back matters here: when it is true,
						// ExpandableListView treats the click as consumed and does not expand or
						// collapse the group.
						boolean handled = groupClickListener.onGroupClick(paramExpandableListView, paramView, paramInt, paramLong);
						reportGroupClick(paramExpandableListView, paramView, paramInt);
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
	 * Builds the event from the clicked child row view rather than the list, so the path comes
	 * from that row. Positions are stored as strings: group 2, child 5 gives groupPosition "2" and
	 * childPosition "5". A failed put is printed, and the event is still sent with whatever fields
	 * were added.
	 */
	private void reportChildClick(ExpandableListView expandableListView, View view, int paramInt1, int paramInt2) {
		MGParam mgParam = buildParam(view, ViewHelper.getViewPath(view));

		try {
			mgParam.extJSONObject.put("groupPosition", "" + paramInt1);
			mgParam.extJSONObject.put("childPosition", "" + paramInt2);
			mgParam.extJSONObject.put("eventType", "ChildClick");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JDMagicTreeAnalytics.getInstance(view.getContext()).onEvent(mgParam);
	}

	/**
	 * Same as reportChildClick, but with only the group position, also as a string, so group 0 is
	 * sent as "0".
	 */
	private void reportGroupClick(ExpandableListView expandableListView, View view, int paramInt1) {
		MGParam mgParam = buildParam(view, ViewHelper.getViewPath(view));

		try {
			mgParam.extJSONObject.put("eventType", "GroupClick");
			mgParam.extJSONObject.put("groupPosition", "" + paramInt1);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		JDMagicTreeAnalytics.getInstance(view.getContext()).onEvent(mgParam);
	}


	/**
	 * Reads the listener directly from the private mOnGroupClickListener field. The field is
	 * looked up on ExpandableListView itself, so it is also found on subclasses. If the field is
	 * missing or cannot be read, the exception is printed and null is returned, which bindView
	 * treats as no listener.
	 */
	private ExpandableListView.OnGroupClickListener getGroupClickListener(ExpandableListView listView) {
		ExpandableListView.OnGroupClickListener listener = null;

		try {
			Class listViewClass = Class.forName("android.widget.ExpandableListView");
			Field onGroupClickListenerField = listViewClass.getDeclaredField("mOnGroupClickListener");
			if (onGroupClickListenerField != null) {
				onGroupClickListenerField.setAccessible(true);
				listener = (ExpandableListView.OnGroupClickListener) onGroupClickListenerField.get(listView);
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
		return listener;
	}

	/**
	 * Writes the wrapper into the same private field instead of calling setOnGroupClickListener.
	 * On failure the app's listener stays in place, so its clicks go unreported.
	 */
	private void setGroupClickListener(ExpandableListView listView, ExpandableListView.OnGroupClickListener onGroupClickListener) {

		try {
			Class listViewClass = Class.forName("android.widget.ExpandableListView");
			Field onGroupClickListenerField = listViewClass.getDeclaredField("mOnGroupClickListener");
			if (onGroupClickListenerField != null) {
				onGroupClickListenerField.setAccessible(true);
				onGroupClickListenerField.set(listView, onGroupClickListener);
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


	/**
	 * Child counterpart of getGroupClickListener: it reads mOnChildClickListener and also returns
	 * null on any failure.
	 */
	private ExpandableListView.OnChildClickListener getChildClickListener(ExpandableListView listView) {
		ExpandableListView.OnChildClickListener listener = null;

		try {
			Class listViewClass = Class.forName("android.widget.ExpandableListView");
			Field onChildClickListenerField = listViewClass.getDeclaredField("mOnChildClickListener");
			if (onChildClickListenerField != null) {
				onChildClickListenerField.setAccessible(true);
				listener = (ExpandableListView.OnChildClickListener) onChildClickListenerField.get(listView);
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
		return listener;
	}

	/**
	 * Child counterpart of setGroupClickListener; on failure the app's child listener is kept as
	 * it was.
	 */
	private void setChildClickListener(ExpandableListView listView, ExpandableListView.OnChildClickListener listener) {

		try {
			Class listViewClass = Class.forName("android.widget.ExpandableListView");
			Field onChildClickListenerField = listViewClass.getDeclaredField("mOnChildClickListener");
			if (onChildClickListenerField != null) {
				onChildClickListenerField.setAccessible(true);
				onChildClickListenerField.set(listView, listener);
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
