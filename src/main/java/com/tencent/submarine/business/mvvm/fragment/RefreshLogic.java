/*
 * Wires a SwipeToLoadLayout's pull-down refresh and pull-up load-more gestures to caller-supplied
 * listeners, and lets the page toggle or stop either gesture later. The constructor, usually
 * reached through Builder, decides which gestures start enabled. Each gesture then goes through a
 * private handler that gives the listener a finish callback, and running that callback turns the
 * layout's spinner off. When no listener is present, the handler finishes at once so the animation
 * does not stay on screen.
 */
package com.tencent.submarine.business.mvvm.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.refreshmanager.swipetoloadlayout.SwipeToLoadLayout;

/**
 * 页面的上拉、下拉刷新
 */
public class RefreshLogic {

    /**
     * Every method delegates to this layout, so the enabled and refreshing flags live there, not
     * in this class.
     */
    @NonNull
    private final SwipeToLoadLayout mRefreshLayout;
    private final IOnRefreshListener mOnRefreshListener;
    private final IOnLoadMoreListener mOnLoadMoreListener;

    /**
     * Pull-down is enabled only when the header view is non-null, and pull-up only when the
     * load-more listener is non-null. A header with a null refresh listener still allows pulling,
     * and the spinner then stops immediately.
     */
    public RefreshLogic(@NonNull SwipeToLoadLayout refreshLayout, View headerView, View footerView,
                        IOnRefreshListener onRefreshListener, IOnLoadMoreListener onLoadMoreListener) {
        mRefreshLayout = refreshLayout;
        mOnRefreshListener = onRefreshListener;
        mOnLoadMoreListener = onLoadMoreListener;
        // 设置顶部下拉刷新控件
        if (headerView != null) {
            mRefreshLayout.setRefreshEnabled(true);
            mRefreshLayout.setOnRefreshListener(this::onRefresh);
        } else {
            // 如果没有设置下拉刷新控件，则禁止下拉
            mRefreshLayout.setRefreshEnabled(false);
        }
        // 设置底部上拉加载
        if (onLoadMoreListener != null) {
            mRefreshLayout.setLoadMoreEnabled(true);
            mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        } else {
            mRefreshLayout.setLoadMoreEnabled(false);
        }
    }

    /**
     * These toggles set the layout directly and override what the constructor chose. If load-more
     * is enabled here without a listener, a pull simply ends at once.
     */
    public void disableLoadMore() {
        mRefreshLayout.setLoadMoreEnabled(false);
    }

    public void enableLoadMore() {
        mRefreshLayout.setLoadMoreEnabled(true);
    }

    /**
     * This pair and isPrePageRefreshEnable act on the layout's pull-down refresh flag.
     */
    public void disableLoadPrePage() {
        mRefreshLayout.setRefreshEnabled(false);
    }

    public void enableLoadPrePage() {
        mRefreshLayout.setRefreshEnabled(true);
    }

    public boolean isPrePageRefreshEnable() {
        return mRefreshLayout.isRefreshEnabled();
    }

    /**
     * Ends the spinner directly, with the same effect as running the finish callback given to the
     * listener.
     */
    public void stopRefreshing() {
        mRefreshLayout.setRefreshing(false);
    }

    public void stopLoadingMore() {
        mRefreshLayout.setLoadingMore(false);
    }

    /**
     * Called by the layout on pull-down. The method reference is the Runnable the listener must
     * run, otherwise the refresh animation stays.
     */
    private void onRefresh() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this::onRefreshFinish);
        } else {
            onRefreshFinish();
        }
    }

    private void onRefreshFinish() {
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Same pattern as onRefresh, applied to the load-more spinner.
     */
    private void onLoadMore() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore(this::onLoadMoreFinish);
        } else {
            onLoadMoreFinish();
        }
    }

    private void onLoadMoreFinish() {
        mRefreshLayout.setLoadingMore(false);
    }

    public interface IOnRefreshListener {

        /**
         * 请求刷新
         *
         * @param finishCallback 更新完成后请调用这里，否则刷新动画会一直存在。
         */
        void onRefresh(Runnable finishCallback);
    }

    public interface IOnLoadMoreListener {

        /**
         * 请求加载更多
         *
         * @param finishCallback 更新完成后请调用这里，否则加载动画会一直存在。
         */
        void onLoadMore(Runnable finishCallback);
    }

    /**
     * Any value left unset reaches the constructor as null. No header disables pull-down, and no
     * load-more listener disables pull-up.
     */
    public static class Builder {

        @NonNull
        private final SwipeToLoadLayout mRefreshLayout;
        private View mHeaderView;
        private View mFooterView;
        private IOnRefreshListener mOnRefreshListener;
        private IOnLoadMoreListener mOnLoadMoreListener;

        public Builder(@NonNull SwipeToLoadLayout refreshLayout) {
            mRefreshLayout = refreshLayout;
        }

        public Builder setHeaderView(View headerView) {
            mHeaderView = headerView;
            return this;
        }

        public Builder setFooterView(View footerView) {
            mFooterView = footerView;
            return this;
        }

        public Builder setRefreshListener(IOnRefreshListener onRefreshListener) {
            mOnRefreshListener = onRefreshListener;
            return this;
        }

        public Builder setLoadMoreListener(IOnLoadMoreListener onLoadMoreListener) {
            mOnLoadMoreListener = onLoadMoreListener;
            return this;
        }

        public RefreshLogic build() {
            return new RefreshLogic(mRefreshLayout, mHeaderView, mFooterView, mOnRefreshListener, mOnLoadMoreListener);
        }
    }
}
