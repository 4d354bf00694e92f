/*
 * Fragment that hosts one CMS block. onCreateView builds a vertical LinearLayout and hands it to
 * DynamicViewFactory together with the cms, activity, compact flag and key stored by setData.
 * Those fields are only read when the view is created, so a later setData call does not affect a
 * view that already exists.
 */
package com.taldelor.sevenfresh.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.bean.DynamicHomeObj;
import com.taldelor.sevenfresh.util.DynamicViewFactory;

/**
 * setData must run before the view is created; without cms, onCreateView returns an empty
 * layout.
 */
public class HomeCmsFragment extends Fragment {
    private DynamicHomeObj.DynamicCMS cms;
    private android.support.v4.app.FragmentActivity callback;
    private boolean compact;
    String key;

    public void setData(DynamicHomeObj.DynamicCMS viewFinal, android.support.v4.app.FragmentActivity callback, boolean compact, String key){
        this.cms=viewFinal;
        this.callback=callback;
        this.compact=compact;
        this.key=key;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built with the context returned by XstoreApp.initComponents(), not the
        // inflater's context.
        LinearLayout layout=new LinearLayout(XstoreApp.initComponents());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (cms == null) {
            return layout;
        }
        // The width is the CMS parent width minus 80 pixels, and the height wraps its content. For
        // example, a parent width of 1080 gives 1000.
        LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(cms.getParentWidth()-80, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(param);
        // The factory instance is obtained without a handler; buildView fills layout with the
        // views for cms.
        DynamicViewFactory.getInstance(null, key).buildView(layout, cms, callback, compact, key);
        return layout;
    }

}
