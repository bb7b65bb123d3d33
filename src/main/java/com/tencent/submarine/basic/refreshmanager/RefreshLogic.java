/*
 * Connects a SwipeToLoadLayout to a refresh listener and a load-more listener, built through
 * Builder. The layout's refresh callback goes to onRefresh, which passes the listener a callback
 * that stops refreshing; load-more works the same way. A refresh started from code first stores
 * its extra params and load type. onRefresh takes them and resets them to the pull default, so the
 * next pull carries no params.
 */
package com.tencent.submarine.basic.refreshmanager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.basic.refreshmanager.swipetoloadlayout.SwipeToLoadLayout;

import java.util.Map;

/**
 * Pull-to-refresh and load-more of a page over a SwipeToLoadLayout. A refresh can also be started
 * by code, with extra params for the request.
 */
public class RefreshLogic {
    /** How a refresh was started: by the user's pull, or by code with extra params. */
    public static final int LOAD_READ_TYPE_PULL = 2;
    public static final int LOAD_READ_TYPE_EXTRA_PARAMS = 4;

    public interface IOnRefreshListener {
        /**
         * @param finishCallback to be run when the refresh is done, or the header stays.
         */
        void onRefresh(Runnable finishCallback, @Nullable Map<String, String> extraParams, int loadReadType);
    }

    public interface IOnLoadMoreListener {
        /**
         * @param finishCallback to be run when loading is done, or the footer stays.
         */
        void onLoadMore(Runnable finishCallback);
    }

    @NonNull
    private final SwipeToLoadLayout mRefreshLayout;
    private final IOnRefreshListener mOnRefreshListener;
    private final IOnLoadMoreListener mOnLoadMoreListener;
    private Map<String, String> mPendingExtraParams;
    /**
     * Reset to LOAD_READ_TYPE_PULL after each refresh, so a refresh the layout starts on its own
     * reports 2 with no params.
     */
    private int mPendingLoadReadType = LOAD_READ_TYPE_PULL;

    private RefreshLogic(@NonNull SwipeToLoadLayout refreshLayout, View headerView, View footerView,
                         IOnRefreshListener onRefreshListener, IOnLoadMoreListener onLoadMoreListener) {
        mRefreshLayout = refreshLayout;
        mOnRefreshListener = onRefreshListener;
        mOnLoadMoreListener = onLoadMoreListener;
        refreshLayout.setRefreshHeaderView(headerView);
        refreshLayout.setLoadMoreFooterView(footerView);
        // Refresh is turned on only when a header view is given, and load-more only when a
        // load-more listener is given.
        refreshLayout.setRefreshEnabled(headerView != null);
        // The layout's callbacks go to the private onRefresh and onLoadMore below.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setLoadMoreEnabled(onLoadMoreListener != null);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    /** Refreshes as a pull would, handing the extra params to the refresh listener. */
    public void onRefreshWithExtraParams(@Nullable Map<String, String> extraParams) {
        mPendingExtraParams = extraParams;
        mPendingLoadReadType = LOAD_READ_TYPE_EXTRA_PARAMS;
        // If a refresh is already running, onRefresh is called directly so the new params go out
        // at once. Otherwise the layout is only put into its refreshing state, and the params wait
        // for the layout to call onRefresh.
        if (mRefreshLayout.isRefreshing()) {
            onRefresh();
        } else {
            mRefreshLayout.setRefreshing(true);
        }
    }

    public void disableLoadMore() {
        mRefreshLayout.setLoadMoreEnabled(false);
    }

    public void enableLoadMore() {
        mRefreshLayout.setLoadMoreEnabled(true);
    }

    /**
     * Here "pre page" means the pull-to-refresh at the top: these methods toggle the layout's
     * refresh, not load-more.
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

    public void stopRefreshing() {
        mRefreshLayout.setRefreshing(false);
    }

    public void stopLoadingMore() {
        mRefreshLayout.setLoadingMore(false);
    }

    private void onRefresh() {
        // The params and type are read, then cleared before the listener runs, so a call to
        // onRefreshWithExtraParams from inside the listener is not wiped out. Example: after
        // onRefreshWithExtraParams(p), the listener gets p and 4; the next pull gets null and 2.
        Map<String, String> extraParams = mPendingExtraParams;
        int loadReadType = mPendingLoadReadType;
        mPendingExtraParams = null;
        mPendingLoadReadType = LOAD_READ_TYPE_PULL;
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this::stopRefreshing, extraParams, loadReadType);
        } else {
            // With no listener, nothing would ever call the finish callback, so refreshing is
            // ended here at once.
            stopRefreshing();
        }
    }

    private void onLoadMore() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore(this::stopLoadingMore);
        } else {
            // With no listener, loading more is ended at once for the same reason.
            stopLoadingMore();
        }
    }

    /**
     * Collects the optional views and listeners; any of them may be left unset, and build passes
     * them on as they are.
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

        public Builder setRefreshListener(IOnRefreshListener listener) {
            mOnRefreshListener = listener;
            return this;
        }

        public Builder setLoadMoreListener(IOnLoadMoreListener listener) {
            mOnLoadMoreListener = listener;
            return this;
        }

        public RefreshLogic build() {
            // Each build makes a new RefreshLogic, which sets the layout's views, enabled states
            // and listeners again.
            return new RefreshLogic(mRefreshLayout, mHeaderView, mFooterView, mOnRefreshListener, mOnLoadMoreListener);
        }
    }
}
