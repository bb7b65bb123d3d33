/*
 * An async inflate item that keeps its inflated view only through a SoftReference, so the garbage
 * collector may clear the view under memory pressure. getInflatedView then returns null, which
 * AsyncInflateManager treats as nothing to cache. The nested builder creates this variant from the
 * shared builder fields.
 */
package com.tencent.submarine.basic.component.ui.asyntools;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;

/**
 * An async inflate request that holds its view softly, so a view nobody took can be reclaimed.
 */
public class AsyncInflateSoftReferenceItem extends AsyncInflateItem {
    private SoftReference<View> mView;

    protected AsyncInflateSoftReferenceItem(int layoutResId, ViewGroup parent, IInflateProducer inflateProducer,
                                            OnInflateFinishedCallback callback, int maxCacheSize) {
        super(layoutResId, parent, inflateProducer, callback, maxCacheSize);
    }

    @Override
    public View getInflatedView() {
        // Returns null before any view is set and after the reference has been cleared.
        return mView == null ? null : mView.get();
    }

    @Override
    public void setInflatedView(View inflateView) {
        mView = new SoftReference<>(inflateView);
    }

    public static class AsyncInflateSoftReferenceItemBuilder extends AsyncInflateItemBuilder {
        @Override
        public AsyncInflateItem build() {
            return new AsyncInflateSoftReferenceItem(mLayoutResId, mParent, mInflateProducer, mCallback, mMaxCacheSize);
        }
    }
}
