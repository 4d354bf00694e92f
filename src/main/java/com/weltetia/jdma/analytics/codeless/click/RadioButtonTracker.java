/*
 * Reports check-state changes and clicks on a RadioButton by wrapping whichever of its
 * OnCheckedChangeListener and OnClickListener the app has set. Both are read and replaced through
 * ListenerReflector. Each wrapper runs the app's listener first and then sends an MGParam with the
 * button's text and checked state.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.click.listener.CheckedChangeListener;
import com.weltetia.jdma.analytics.codeless.click.listener.ClickListener;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ListenerReflector;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;

import org.json.JSONException;

public class RadioButtonTracker extends AbstractViewEvent {

	/**
	 * Returns true in every case, even when the button has neither listener. bindEventKey is set
	 * only when at least one listener exists, including one that is already wrapped.
	 */
	@Override
	public boolean bindView(View view) {
		final RadioButton radioButton = (RadioButton) view;

		// ! 在 tag 中保存按钮的文本
		if (view.getTag(CodelessKeys.viewTextKey) == null) {
			// The raw getText() value is stored, not passed through StringUtils.encryptString as
			// the list trackers do.
			view.setTag(CodelessKeys.viewTextKey, radioButton.getText());
		}

		final android.widget.CompoundButton.OnCheckedChangeListener checkedListener = ListenerReflector.getCompoundButtonOnCheckedChangeListener(radioButton);
		if (checkedListener != null) {
			if (!CheckedChangeListener.class.isAssignableFrom(checkedListener.getClass())) {
				ListenerReflector.setCompoundButtonOnCheckedChangeListener(radioButton, new com.weltetia.jdma.analytics.codeless.click.listener.CheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						checkedListener.onCheckedChanged(buttonView, isChecked);
						// isChecked is read when the report is built, after the app's listener has
						// run, so it reflects the new state.
						reportCheck(radioButton);
					}
				});
			}
			view.setTag(CodelessKeys.bindEventKey, true);
		}

		final View.OnClickListener clickListener = ListenerReflector.ViewClickListeners.getOnClickListener(radioButton);
		if (clickListener != null) {
			if (!ClickListener.class.isAssignableFrom(clickListener.getClass())) {
				ListenerReflector.ViewClickListeners.setOnClickListener(radioButton, new ClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onClick(v);
						// With both listeners present, one tap that checks the button can produce
						// a check event followed by a click event.
						reportClick(radioButton);
					}
				});
			}
			view.setTag(CodelessKeys.bindEventKey, true);
		}

		return true;
	}

	private void reportCheck(RadioButton radioButton) {

		MGParam mgParam = buildParam(radioButton, ViewHelper.getViewPath(radioButton));

		try {
			mgParam.extJSONObject.put("text", radioButton.getText());
			mgParam.extJSONObject.put("isChecked", radioButton.isChecked());
			mgParam.extJSONObject.put("eventType", "check");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// ! 插入点击的数据
		JDMagicTreeAnalytics.getInstance(radioButton.getContext()).onEvent(mgParam);
	}

	/**
	 * Sends the same fields as reportCheck, differing only in eventType click.
	 */
	private void reportClick(RadioButton radioButton) {
		MGParam mgParam = buildParam(radioButton, ViewHelper.getViewPath(radioButton));

		try {
			mgParam.extJSONObject.put("text", radioButton.getText());
			mgParam.extJSONObject.put("isChecked", radioButton.isChecked());
			mgParam.extJSONObject.put("eventType", "click");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JDMagicTreeAnalytics.getInstance(radioButton.getContext()).onEvent(mgParam);
	}

}
