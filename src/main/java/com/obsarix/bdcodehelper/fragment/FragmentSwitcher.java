/*
 * Shows one fragment at a time in a container by hiding every fragment and then showing the chosen
 * one. Fragments come in a map keyed by tab position. The constructor adds all of them in one
 * transaction, each tagged with its position, so later switches normally only hide and show. Each
 * switch commits two transactions, one hiding all fragments and one showing the target, and then
 * calls the target's refreshFragment hook.
 */
package com.obsarix.bdcodehelper.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;

/**
 * 描述:底部Tab如何切换实现
 */
public class FragmentSwitcher {

    /**
     * addAllFragments looks up keys 0 to size()-1, so positions are expected to run consecutively
     * from 0.
     */
    private HashMap<Integer, BaseFragment> fragments;
    private FragmentManager fragmentManager;
    private int containerId;

    // 传入Activity, 内部fragment容器的id, fragment集合
    public FragmentSwitcher(AppCompatActivity activity, int containerId, HashMap<Integer, BaseFragment> fragments) {
        super();
        this.containerId = containerId;
        this.fragments = fragments;
        fragmentManager = activity.getSupportFragmentManager();

        // 在构造函数中, 预先添加所有fragment. 防止其他地方未添加导致找不到
        addAllFragments();
    }

    // 添加所有fragemnt
    public void addAllFragments() {
        // fragment Transaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 设置Fragment切换动画为淡入淡出
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // 添加
        for (int i = 0; i < fragments.size(); i++) {
            // The tag is the position as text; for example, position 2 is tagged "2".
            fragmentTransaction.add(containerId, fragments.get(i), String.valueOf(i));
        }
        fragmentTransaction.commit();
    }

    // 根据position切换不同fragment
    public void switchTo(int position) {
        // 1.先隐藏所有fragment
        hideAllFragments();
        // A position with no entry gives null, so nothing further is committed and every fragment
        // stays hidden.
        BaseFragment fragment = fragments.get(position);
        // 切换fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment != null) {
            // 如果没有添加, 则添加
            // 注意! 必须判断!
            if (!fragment.isAdded() && position != 0) {
                fragmentTransaction.add(containerId, fragment, String.valueOf(position));
            }
            // 显示fragment
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
            // This runs right after commit, which is asynchronous, so the fragment may not be on
            // screen yet.
            fragment.refreshFragment();
        }
    }

    public void hideAllFragments() {
        // 利用FragmentTransaction隐藏所有fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments.values()) {
            if (fragment != null) {
                fragmentTransaction.hide(fragment);
            }
        }
        fragmentTransaction.commit();
    }
}
