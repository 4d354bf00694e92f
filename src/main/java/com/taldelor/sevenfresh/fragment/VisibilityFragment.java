/*
 * Abstract base for fragments that split one-time loading from visibility handling. loadData runs
 * each time onActivityCreated fires, and lazyLoad runs exactly once, on the first onResume of the
 * instance. Visibility hints update visibleToUser and call onVisibleCheck when shown or stopLoad
 * when hidden. The root view from createView is built once and reused whenever the view is
 * recreated.
 */
package com.taldelor.sevenfresh.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class VisibilityFragment extends Fragment {
    protected View rootView;
    private boolean activityCreated;
    private boolean firstLoad = true;
    protected  boolean  visibleToUser;
    private boolean viewCreated;

    protected abstract void loadData();


    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState);

    public abstract void lazyLoad();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /*
           是否在Fragment使用XML文件的形式进行填充了,即是否调用了 View onCreateView 填充
         */
        activityCreated = true;
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visibleToUser = true;
            onVisibleCheck();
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
            // The visible hint is replayed on every resume, so onVisibleCheck runs again each time
            // a visible page resumes.
            setUserVisibleHint(true);
        }
        // firstLoad is set to false right after the first resume, so lazyLoad is never called
        // again, even when the fragment was not visible at that point.
        if (firstLoad) {
            lazyLoad();
        }
        firstLoad = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 停止更新
     */
    protected abstract void stopLoad();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing rootView means createView runs once per instance, and any state kept in the view
        // survives view recreation.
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

    protected void onVisibleCheck() {
        if (activityCreated && !visibleToUser) {

        }
    }
}
