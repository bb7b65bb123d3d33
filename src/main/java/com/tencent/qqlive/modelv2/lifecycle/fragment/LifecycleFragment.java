package com.tencent.qqlive.modelv2.lifecycle.fragment;

import android.app.Fragment;
import android.os.Bundle;

import com.tencent.qqlive.modelv2.lifecycle.ILifecycleListener;
import com.tencent.qqlive.modelv2.lifecycle.LifecycleOperator;

/**
 * A view-less fragment added to a platform Activity or Fragment; hands its create and destroy to
 * the bound listeners.
 */
public class LifecycleFragment extends Fragment {
    public static final String TAG = "LifecycleFragment";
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
