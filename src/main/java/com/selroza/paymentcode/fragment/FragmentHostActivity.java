/*
 * Hosts fragments in one container and keeps its own reference to the title bar. Fragments can
 * replace the title with a custom view or listen for title changes. The first fragment replaces
 * the container without a back-stack entry. Later fragments are added to the back stack under
 * their class name, so pressing back returns to the previous one.
 */
package com.selroza.paymentcode.fragment;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.talrinor.maframe.UIData;

/**
 * 类描述：支持FragmentActivity,用于重写title
 */
public class FragmentHostActivity extends CPActivity {
	
	/**
	 * paymentCode
	 */
	public static final int paymentCodeLayout = R.layout.jdpay_paymentcode_activity;
	/**
	 * ScrollView
	 */
	public static final int scrollLayout = R.layout.jdpay_common_activity_withscroll;
	// TitleBar
	private CPTitleBar titleBar = null;
	// 自定义Title
	public View customTitleView = null;
	// 标题监听
	public TitleChangeListener titleChangeListener = null;

	@Override
	protected UIData initUIData() {
		// Supplies no UI data, so this host keeps no state of that kind.
		return null;
	}

	@Override
	public void setTitleBar(CPTitleBar titleBar) {
		super.setTitleBar(titleBar);
		this.titleBar = titleBar;
		// The listener is told the current title text whenever a bar is attached. Setting a
		// listener later does not send it the existing title.
		if (titleChangeListener != null) {
			titleChangeListener.onTitleChanged(titleBar.getTitleTxt().getText().toString());
		}
	}

	public void setCustomTitle(View view) {
		if (titleBar != null) {
			titleBar.setCustomTitle(view);
		}
	}

	@Override
	public void setOnTitleChangeListener(TitleChangeListener listener) {
		super.setOnTitleChangeListener(listener);
		this.titleChangeListener = listener;
	}

	protected boolean isLastFragmentNamed(String fragmentName) {
		// An empty or null name gives false without calling getLastFragmentName.
		return TextUtils.isEmpty(fragmentName) ? false : getLastFragmentName().equals(fragmentName);
	}

    /**
     * 用于添加第二个Fragment
     */
	@Override
	public void startFragment(Fragment targetFragment) {
		// Skipped once the activity is finishing or destroyed. isDestroyed is only checked above
		// JELLY_BEAN, and commitAllowingStateLoss lets the change go through after the state has
		// been saved.
		if(!isFinishing() && (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ? !isDestroyed() : true)) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.jdpay_fragment_container, targetFragment, targetFragment.getClass().getName());
			// The class name is both the tag and the back-stack name, so back pops this fragment
			// and shows the one before it.
			transaction.addToBackStack(targetFragment.getClass().getName());
			transaction.commitAllowingStateLoss();
		}
	}

    /**
     * 用于添加第一个Fragment
     */
	@Override
	public void startFirstFragment(Fragment fragment) {
		if(!isFinishing() && (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ? !isDestroyed() : true)) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// No back-stack entry is made, so back does not pop the container back to empty.
			transaction.replace(R.id.jdpay_fragment_container, fragment);
			transaction.commitAllowingStateLoss();
		}
	}

}
