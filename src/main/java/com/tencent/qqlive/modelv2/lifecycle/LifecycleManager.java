/*
 * Attaches a newly built lifecycle fragment holding the given listener to whichever kind of host
 * is passed, picking the support or platform fragment classes to match.
 */
package com.tencent.qqlive.modelv2.lifecycle;

import android.app.Activity;
import android.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.modelv2.lifecycle.fragment.LifecycleFragment;
import com.tencent.qqlive.modelv2.lifecycle.fragment.LifecycleFragmentV4;

public class LifecycleManager {


    /**
     * 绑定生命周期
     * @param context
     * @param listener
     */
    public static void bind(Object context, ILifecycleListener listener) {
        // FragmentActivity is checked before Activity because it is an Activity subclass and must
        // use the support fragment manager; the fragment is added by tag with no container, so it
        // has no view.
        if (context instanceof FragmentActivity) {
            LifecycleFragmentV4 fragment = new LifecycleFragmentV4();
            // commitAllowingStateLoss avoids the exception that commit throws after the host has
            // saved its state, and each call adds another fragment even when one with the same tag
            // exists.
            fragment.addLifecycleListener(listener);
            ((FragmentActivity)context).getSupportFragmentManager().beginTransaction().add(fragment, LifecycleFragmentV4.TAG).commitAllowingStateLoss();
        } else if (context instanceof Activity) {
            LifecycleFragment fragment = new LifecycleFragment();
            fragment.addLifecycleListener(listener);
            ((Activity)context).getFragmentManager().beginTransaction().add(fragment, LifecycleFragment.TAG).commitAllowingStateLoss();
        } else if (context instanceof Fragment && ((Fragment)context).getActivity() != null) {
            LifecycleFragment fragment = new LifecycleFragment();
            fragment.addLifecycleListener(listener);
            ((Fragment)context).getChildFragmentManager().beginTransaction().add(fragment, LifecycleFragment.TAG).commitAllowingStateLoss();
        } else if (context instanceof androidx.fragment.app.Fragment && ((androidx.fragment.app.Fragment)context).getActivity() != null) {
            LifecycleFragmentV4 fragment = new LifecycleFragmentV4();
            fragment.addLifecycleListener(listener);
            ((androidx.fragment.app.Fragment)context).getChildFragmentManager().beginTransaction().add(fragment, LifecycleFragmentV4.TAG).commitAllowingStateLoss();
        }
    }
}
