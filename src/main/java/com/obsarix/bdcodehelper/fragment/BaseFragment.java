/*
 * Base fragment that logs onCreate and onResume with the instance's toString, and offers
 * refreshFragment as a hook subclasses can override.
 */
package com.obsarix.bdcodehelper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * 描述:封装所有Fragment通用方法
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseFragment", "onCreate..." + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("BaseFragment","onResume..." + this);
    }

    /**
     * FragmentSwitcher calls this after each switch, so an override can reload a tab's content;
     * here it only logs.
     */
    protected void refreshFragment() {
        Log.d("BaseFragment", "refreshFragment..." + this);
    }
}
