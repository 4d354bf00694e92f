/*
 * Reports which RadioButton becomes checked in a RadioGroup. It replaces the group's app-set
 * OnCheckedChangeListener, through ListenerReflector, with a wrapper that calls the app's listener
 * and then sends an MGParam to JDMagicTreeAnalytics.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weltetia.jdma.analytics.codeless.JDMagicTreeAnalytics;
import com.weltetia.jdma.analytics.codeless.bean.MGParam;
import com.weltetia.jdma.analytics.codeless.click.listener.RadioGroupCheckListener;
import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ListenerReflector;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;
import com.weltetia.jdma.common.utils.StringUtils;

import org.json.JSONException;

public class RadioGroupTracker extends AbstractViewEvent {

	/**
	 * Returns false in every case, including when it wraps the listener and sets bindEventKey.
	 */
	@Override
	public boolean bindView(View view) {
		final RadioGroup radioGroup = (RadioGroup) view;
		if (view.getTag(CodelessKeys.viewTextKey) == null) {
			view.setTag(CodelessKeys.viewTextKey, StringUtils.encryptString(descriptionOf(radioGroup)));
		}

		final RadioGroup.OnCheckedChangeListener checkedListener = ListenerReflector.getRadioGroupOnCheckedChangeListener(radioGroup);
		if (checkedListener != null) {
			if (!RadioGroupCheckListener.class.isAssignableFrom(checkedListener.getClass())) {
				ListenerReflector.setRadioGroupOnCheckedChangeListener(radioGroup, new com.weltetia.jdma.analytics.codeless.click.listener.RadioGroupCheckListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
						checkedListener.onCheckedChanged(radioGroup, checkedId);
						// The checked id is resolved to a view under the group; an id with no
						// matching descendant gives null.
						reportCheckedChange(radioGroup, radioGroup.findViewById(checkedId));
					}
				});
			}
			view.setTag(CodelessKeys.bindEventKey, true);
		}
		return false;
	}

	private void reportCheckedChange(RadioGroup radioGroup, View selectView) {
		// The event is built for the group itself but uses the selected button's path, so checks
		// on different buttons in one group can be told apart. text is added only when the
		// selected view is a RadioButton with non-empty text; otherwise the event carries no text.
		MGParam mgParam = buildParam(radioGroup, ViewHelper.getViewPath(selectView));
		try {
			String checkText = "";

			if (selectView != null && selectView instanceof RadioButton) {
				checkText = (((RadioButton) selectView).getText().toString());
			}

			if (!TextUtils.isEmpty(checkText)) {
				mgParam.extJSONObject.put("text", checkText);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		JDMagicTreeAnalytics.getInstance(radioGroup.getContext()).onEvent(mgParam);
	}
}
