/*
 * Holds what one list shares: the card adapter, the item provider, the view's Context and a map of
 * extra data. The setters are plain assignments, so each getter returns null until its setter has
 * run. The extra map exists from construction and is never replaced, so callers add to it instead
 * of setting it.
 */
package com.tencent.qqlive.modules.adapter_architecture;

import android.content.Context;

/**
 * 一个列表的上下文：适配器、数据提供者、所在的 Context 与附加数据
 */
public class AdapterContext {
    private CardAdapter mAdapter;
    private CardItemProvider mItemProvider;
    private Context mViewContext;
    private final SimpleExtraMap mExtra = new SimpleExtraMap();

    public CardAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CardAdapter adapter) {
        mAdapter = adapter;
    }

    public CardItemProvider getItemProvider() {
        return mItemProvider;
    }

    public void setItemProvider(CardItemProvider itemProvider) {
        mItemProvider = itemProvider;
    }

    public Context getViewContext() {
        return mViewContext;
    }

    public void setViewContext(Context viewContext) {
        mViewContext = viewContext;
    }

    public SimpleExtraMap getExtra() {
        return mExtra;
    }
}
