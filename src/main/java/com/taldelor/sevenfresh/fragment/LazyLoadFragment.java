/*
 * Abstract base for fragments whose visibility comes from setUserVisibleHint rather than from the
 * lifecycle alone. Subclasses supply the view through createView, load data in loadData, and stop
 * work in stopLoad. The root view is built once and returned again each time the view is
 * recreated, and loadData runs each time onActivityCreated fires, whatever the visibility. Each
 * change of the visibility hint updates visibleToUser and calls either markLoaded or stopLoad.
 */
package com.taldelor.sevenfresh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyLoadFragment extends Fragment {
    protected Context context;
    protected View rootView;
    private boolean activityCreated;
    private boolean firstLoad = true;
    protected  boolean  visibleToUser;
    private boolean viewCreated;

    protected abstract void loadData();


    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState);
    public abstract void refreshOnPageSelected();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /*
           是否在Fragment使用XML文件的形式进行填充了,即是否调用了 View onCreateView 填充
         */
        activityCreated = true;
         // Runs on every onActivityCreated, including after the view has been recreated, so
         // loadData must be safe to repeat.
         loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super stores it, so this branch follows the stored value.
        if (getUserVisibleHint()) {
            visibleToUser = true;
            // setUserVisibleHint can be called before onActivityCreated, and markLoaded then
            // changes nothing until both flags are set.
            markLoaded();
        } else {
            visibleToUser = false;
            //fragment切出时停止更新
            stopLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            // Replays the visible hint on resume, so the visible path runs again when the page
            // comes back to the foreground.
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    /**
     * 停止更新
     */
    protected abstract void stopLoad();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createView is called only once per instance; when the view is recreated, the earlier
        // root view and whatever state it holds are returned again.
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    /**
     * firstLoad is cleared only when the activity has been created and the page is visible at the
     * same time.
     */
    protected void markLoaded() {
        if (activityCreated && visibleToUser) {
            firstLoad = false;
        }
    }

}
