/*
 * Pairs a DOM thread's id with its script runtime and the TDFBundleState of each bundle used on
 * that thread; all three are set once by the constructor.
 */
package com.tencent.tdf.card;

import com.tencent.vectorlayout.scripting.ScriptRuntime;

import java.util.ArrayList;

/**
 * One DOM thread's script runtime and the states of the bundles used on it.
 */
public class TDFThreadState {
    private final int mThreadId;
    private final ScriptRuntime mJsRuntime;
    private final ArrayList<TDFBundleState> mBundleStateList;

    public TDFThreadState(int threadId, ScriptRuntime jsRuntime, ArrayList<TDFBundleState> bundleStateList) {
        mThreadId = threadId;
        mJsRuntime = jsRuntime;
        mBundleStateList = bundleStateList;
    }

    public int getThreadId() {
        return mThreadId;
    }

    public ScriptRuntime getJsRuntime() {
        return mJsRuntime;
    }

    /**
     * Returns the list passed to the constructor itself, so adding or removing through it changes
     * this state.
     */
    public ArrayList<TDFBundleState> getBundleStateList() {
        return mBundleStateList;
    }
}
