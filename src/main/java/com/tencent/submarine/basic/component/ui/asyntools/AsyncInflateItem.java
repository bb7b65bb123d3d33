/*
 * Describes one layout to inflate ahead of use. It holds the layout id, an optional parent, the
 * producer that inflates it, a finish callback, a cache key and a cache depth limit.
 * doInflateProduce asks the producer for the view and hands the result to the subclass through
 * setInflatedView, and getInflatedView returns it later. Cancel, inflating and latch state are
 * kept here but only changed through package-private setters. Concrete items are made by a
 * subclass of the nested builder.
 */
package com.tencent.submarine.basic.component.ui.asyntools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.CountDownLatch;

/**
 * 定义一个异步Inflate对象.
 * 使用时，请使用者继承此类，并根据具体的布局实现setInflatedView.
 */
public abstract class AsyncInflateItem {
    // 用于等待预加载完成的计数器.
    CountDownLatch countDownLatch;
    /**
     * 缓存使用的key，默认为layoutResId.
     */
    String cacheKey;

    /**
     * 最大缓存深度.
     */
    int maxCacheSize;
    // 表示预加载是否被取消
    private volatile boolean mCancelled = false;
    // 表示当前是否正在预加载
    private volatile boolean mInflating = false;

    int layoutResId;
    ViewGroup parent;

    IInflateProducer inflateProducer;
    OnInflateFinishedCallback callback;

    protected AsyncInflateItem(int layoutResId, ViewGroup parent,
                               IInflateProducer inflateProducer, OnInflateFinishedCallback callback, int maxCacheSize) {
        this.layoutResId = layoutResId;
        this.parent = parent;
        this.inflateProducer = inflateProducer;
        this.callback = callback;
        this.maxCacheSize = maxCacheSize;
        // The key is the decimal text of the layout id, so id 42 gives the key "42".
        this.cacheKey = String.valueOf(layoutResId);
    }

    public void doInflateProduce(Context context) {
        if (inflateProducer == null) {
            // With no producer nothing is inflated and setInflatedView is not called, so the
            // stored view stays as the subclass left it.
            return;
        }
        // The last argument is true exactly when a parent was given, so a null parent asks the
        // producer not to attach the view.
        View inflateView = inflateProducer.inflate(context, layoutResId, parent, parent != null);
        setInflatedView(inflateView);
    }

    @Nullable
    public abstract View getInflatedView();

    public abstract void setInflatedView(View inflateView);

    /**
     * 判断AsyncInflateItem是否无效：IInflateProducer为空且LayoutId为0时无效.
     */
    public boolean invalid() {
        // Both conditions must hold: an item with id 0 but a producer, or with a non-zero id but
        // no producer, still counts as valid.
        return inflateProducer == null && layoutResId == 0;
    }

    /**
     * The flags are volatile, so a value written on one thread is seen by reads on another without
     * extra locking.
     */
    boolean isCancelled() {
        return mCancelled;
    }

    boolean isInflating() {
        return mInflating;
    }

    void setCancelled(boolean cancelled) {
        mCancelled = cancelled;
    }

    /**
     * Replaces any latch stored earlier; nothing in this class counts it down.
     */
    void setCountDownLatch(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    void setInflating(boolean inflating) {
        mInflating = inflating;
    }

    @NonNull
    @Override
    public String toString() {
        // The cache key is printed under the label pathKey and the depth under mMaxCacheSize.
        return "AsyncInflateItem{" +
                "pathKey='" + cacheKey + '\'' +
                ", mMaxCacheSize=" + maxCacheSize +
                ", mCancelled=" + mCancelled +
                ", mInflating=" + mInflating +
                '}';
    }

    /**
     * 用于构造AsyncInflateItem对象的Builder.
     */
    public abstract static class AsyncInflateItemBuilder {
        protected int mLayoutResId;
        protected ViewGroup mParent;
        protected IInflateProducer mInflateProducer;
        protected OnInflateFinishedCallback mCallback;
        protected int mMaxCacheSize = Integer.MAX_VALUE;

        public AsyncInflateItemBuilder setCallback(OnInflateFinishedCallback callback) {
            mCallback = callback;
            return this;
        }

        public AsyncInflateItemBuilder setInflateProducer(IInflateProducer inflateProducer) {
            mInflateProducer = inflateProducer;
            return this;
        }

        public AsyncInflateItemBuilder setLayoutResId(int layoutResId) {
            mLayoutResId = layoutResId;
            return this;
        }

        /**
         * 设置最大缓存深度，默认是Integer.MAX_VALUE.
         */
        public AsyncInflateItemBuilder setMaxCacheSize(int maxCacheSize) {
            mMaxCacheSize = maxCacheSize;
            return this;
        }

        public AsyncInflateItemBuilder setParent(ViewGroup parent) {
            this.mParent = parent;
            return this;
        }

        /**
         * Fields never set on the builder keep 0, null, or Integer.MAX_VALUE for the cache depth.
         */
        public abstract AsyncInflateItem build();
    }
}
