/*
 * Home feeds player that can be given a root view built ahead of time. The first createView call
 * returns that view once and drops the reference, and later calls use the parent's
 * async-or-inflate path.
 */
package com.tencent.submarine.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.submarine.basic.log.QQLiveLog;

public class OneTakeLaunchHomePlayFragment extends HomeFeedsPlayerFragment {
    private static final String TAG = "OneTakeLaunchHomePlayFragment";

    private View preCreatedView;

    public OneTakeLaunchHomePlayFragment(View preCreatedView) {
        this.preCreatedView = preCreatedView;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        QQLiveLog.i(TAG, "createView = " + preCreatedView);
        if (preCreatedView != null) {
            View inflateView = preCreatedView;
            // Cleared so that if the view is created again, a fresh view is inflated instead of
            // reusing one that may still have a parent.
            preCreatedView = null;
            return inflateView;
        }
        return super.createView(inflater, container);
    }

    /**
     * Fragments recreated by the framework use this constructor, so they have no pre-created view
     * and inflate normally.
     */
    public OneTakeLaunchHomePlayFragment() {}
}
