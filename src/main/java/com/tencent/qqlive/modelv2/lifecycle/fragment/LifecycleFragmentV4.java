package com.tencent.qqlive.modelv2.lifecycle.fragment;

import androidx.fragment.app.Fragment;
import android.os.Bundle;

import com.tencent.qqlive.modelv2.lifecycle.ILifecycleListener;
import com.tencent.qqlive.modelv2.lifecycle.LifecycleOperator;

/**
 * A view-less fragment added to a FragmentActivity or an AndroidX Fragment; hands its create and
 * destroy to the bound listeners.
 */
public class LifecycleFragmentV4 extends Fragment {
    public static final String TAG = "LifecycleFragmentV4";
    private final LifecycleOperator mOperator = new LifecycleOperator();

    public void addLifecycleListener(ILifecycleListener listener) {
        mOperator.addLifecycleListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOperator.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mOperator.onDestroy();
    }
}
