/*
 * Base support fragment that binds itself to a host, which must be a CPActivity, and forwards
 * title, progress and navigation calls to it. The host and its mUIData are cached in both onAttach
 * and onCreate, so subclasses can use activity and uiData from onCreate onward. Any other Activity
 * type as host fails with a ClassCastException. On every resume, a non-empty title from the
 * subclass's getTitle is pushed to the host. On detach, the child fragment manager field is
 * cleared by reflection.
 */
package com.jd.pay.quanotor.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talrinor.maframe.UIData;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {

    protected UIData uiData = null;
    protected CPActivity activity = null;
    protected String title = null;
    // activity 通知过标题变化后置为 true
    private boolean titleChanged = false;
    private String cachedTitle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (CPActivity) getActivity();

        uiData = activity.mUIData;

        // The listener stores each title the host reports in the title field and marks
        // titleChanged. It does not change what onResume pushes, which comes only from getTitle.
        activity.setOnTitleChangeListener(new CPActivity.TitleChangeListener() {

            @Override
            public void onTitleChanged(String newTitle) {
                titleChanged = true;
                title = newTitle;
            }
        });

    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        activity = (CPActivity) act;
        uiData = activity.mUIData;
    }

    /**
     * 如果需要自己的标题，请重写该方法，返回自己的标题即可
     */
    protected String getTitle() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This local variable shadows the title field. A null or empty result from getTitle leaves
        // the host's current title unchanged.
        String title = getTitle();
        if(!TextUtils.isEmpty(title)){
            activity.setSimpleTitle(title);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    protected boolean showProgress(String text) {
        return activity.showNetProgress(text);
    }

    protected void dismissProgress() {
        activity.dismissProgress();
    }

    protected boolean isCancelable() {
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null after
            // detach. If the field is missing or not writable, the reflection error is rethrown as
            // a RuntimeException, so detach fails loudly.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Returns the cached host, which is null until onAttach or onCreate has run.
     */
    public CPActivity getCPActivity() {
        if (activity != null) {
            return activity;
        }

        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
