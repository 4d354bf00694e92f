/*
 * Fragment base that keeps its host activity as a CPActivity and lets subclasses claim the back
 * press.
 */
package com.quanotor.payment.generalflow.core.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the flow's fragments: holds the CPActivity it is attached to, and is asked first when
 * back is pressed.
 */
public class BaseFragment extends Fragment {

    protected CPActivity mActivity = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a CPActivity.
        mActivity = (CPActivity) activity;
    }

    /**
     * @return true when the fragment handled back itself; false lets the activity pop the back
     *         stack, or close when the stack is empty
     */
    public boolean onBackPressed() {
        return false;
    }
}
