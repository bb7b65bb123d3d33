/*
 * Groups what one DOM thread holds for a TDF bundle: the bundle itself, its shared data source,
 * its script context and its module provider. Every field is set once by the constructor and only
 * read afterwards, and TDFThreadState keeps a list of these states per thread.
 */
package com.tencent.tdf.card;

import com.tencent.tdf.bundle.TDFBundle;
import com.tencent.tdf.script.TDFScriptModuleProvider;
import com.tencent.vectorlayout.data.data.VLWeakObserverDataSource;
import com.tencent.vectorlayout.easyscript.EasyScript;

import java.lang.ref.WeakReference;

/**
 * A bundle on one DOM thread: its shared data, its script environment and its modules there.
 */
public class TDFBundleState {
    /**
     * Weak, so this state does not keep the bundle alive; get() returns null once the bundle has
     * been collected, and callers must check it.
     */
    private final WeakReference<TDFBundle> mBundle;
    private final VLWeakObserverDataSource mBundleDataSource;
    private final EasyScript mJsContext;
    private final TDFScriptModuleProvider mJsModuleProvider;

    public TDFBundleState(WeakReference<TDFBundle> bundle, VLWeakObserverDataSource bundleDataSource,
            EasyScript jsContext, TDFScriptModuleProvider jsModuleProvider) {
        mBundle = bundle;
        mBundleDataSource = bundleDataSource;
        mJsContext = jsContext;
        mJsModuleProvider = jsModuleProvider;
    }

    public WeakReference<TDFBundle> getBundle() {
        return mBundle;
    }

    public VLWeakObserverDataSource getBundleDataSource() {
        return mBundleDataSource;
    }

    public EasyScript getJsContext() {
        return mJsContext;
    }

    public TDFScriptModuleProvider getJsModuleProvider() {
        return mJsModuleProvider;
    }
}
