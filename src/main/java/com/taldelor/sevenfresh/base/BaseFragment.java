/*
 * Base for fragments hosted by a BaseActivity: it keeps a typed reference to the host, logs
 * lifecycle steps and routes the loading dialog through the host.
 */
package com.taldelor.sevenfresh.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

/**
 * @function fragment基类
 */
public abstract class BaseFragment extends com.obsarix.bdcodehelper.fragment.BaseFragment {
    protected String simpleName;
    protected BaseActivity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not a BaseActivity.
        hostActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        simpleName = getClass().getSimpleName();
        // Set again from getActivity, which holds the same host recorded in onAttach.
        hostActivity = (BaseActivity) getActivity();
        Log.d("BaseFragment", "onCreate..." + this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("BaseFragment", "onResume..." + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("BaseFragment", "onPause..." + this);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        return anim;
    }

    @Override
    protected void refreshFragment() {
        super.refreshFragment();
    }

    /** Loads the screen's data; subclasses that have some override it. */
    protected void initData() {
    }

    /**
     * loading显示
     */
    protected void showLoading() {
        // Works only after onAttach has set hostActivity; the host creates the dialog on first use
        // and skips a second show while it is visible.
        hostActivity.showLoadingDialog();
    }

    /**
     * loading隐藏
     */
    protected void hideLoading() {
        // Dismisses the host's dialog if one was created.
        hostActivity.hideLoadingDialog();
    }
}
