/*
 * Hosts a paged feed list: it reads its settings from the arguments bundle, inflates a
 * swipe-to-load container with a RecyclerView and error, empty and loading views, and hands paging
 * to FeedPageLogic and gestures to RefreshLogic. First-page, next-page and previous-page loads
 * each go through their own RefreshingStatus, which holds the running RequestTask and queues the
 * completions of calls that arrive while it runs. A duplicate request is therefore dropped, but
 * its completion still runs when the first request ends. User-started loads also arm a 30-second
 * DelayedTask that stops the spinner if no result arrives. The finish callbacks run that task
 * early, release the status, update load-more or load-previous availability, and choose between
 * error view, empty view and toast.
 */
package com.tencent.submarine.business.mvvm.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.net.NetworkUtil;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.component.entity.PageRequestParam;
import com.tencent.submarine.basic.component.fragment.CommonFragment;
import com.tencent.submarine.basic.component.ui.EmptyView;
import com.tencent.submarine.basic.component.ui.ErrorView;
import com.tencent.submarine.basic.component.ui.loading.ArrowLoadingView;
import com.tencent.submarine.basic.component.ui.swipetoloadlayout.footer.LoadMoreLinearFooter;
import com.tencent.submarine.basic.component.ui.swipetoloadlayout.header.RefreshLinearHeader;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.dataprovider.ModuleDataProvider;
import com.tencent.submarine.basic.refreshmanager.RefreshLogic;
import com.tencent.submarine.basic.refreshmanager.swipetoloadlayout.FeedRecycleView;
import com.tencent.submarine.basic.refreshmanager.swipetoloadlayout.SwipeToLoadLayout;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.logic.FeedPageLogic;
import com.tencent.submarine.business.mvvm.model.ErrorType;
import com.tencent.submarine.business.mvvm.model.RequestTask;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.report.ViewTraverseOptHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses customise it through protected hooks: createPageLogic, the RecyclerView factories,
 * the init*View methods, handleDestroyView and afterLoadPage. These are called during view
 * creation, view teardown and after each page finishes.
 */
public class FeedsFragment extends CommonFragment {

    public static final String BUNDLE_KEY_STRING_TAB_TITLE = "tab_title";

    /**
     * Read in loadArguments with a default of false and passed to FeedPageLogic when it is
     * created.
     */
    public static final String BUNDLE_KEY_BOOLEAN_ENABLE_PAGE_DATA_DISK_CACHE = "enable_page_data_disk_cache";

    /**
     * When true, RefreshLogic gets no footer view and no load-more listener, and enableLoadMore
     * and checkNextPage never turn load more back on.
     */
    public static final String BUNDLE_KEY_BOOLEAN_DISABLE_LOAD_MORE = "disable_load_more";
    /**
     * Decides whether the loading view is visible right after creation, and whether showLoading
     * may show it later.
     */
    public static final String BUNDLE_KEY_BOOLEAN_SHOW_LOADING = "show_loading";
    public static final String BUNDLE_KEY_BOOLEAN_LOADING_TIPS = "loading_tips";
    public static final String BUNDLE_KEY_STRING_LOADED_FOOTER_MODE = "loaded_footer_mode";
    /**
     * A non-zero value creates an AutoRetryLogic with that many retries; 0 or a missing key means
     * failed first-page loads are not retried automatically.
     */
    public static final String BUNDLE_KEY_INTEGER_RETRY_TIMES = "retry_times";
    public static final String BUNDLE_KEY_STRING_LOADING_PAGE_MODE = "loading_page_mode";
    /**
     * 页面布局
     */
    public static final int BASE_FEED_LAYOUT = R.layout.fragment_base_feed;

    /**
     * Taken from the "feed_fragment_page_request_param" argument; its params map becomes the base
     * request parameters of FeedPageLogic, and it is null when there are no arguments.
     */
    protected PageRequestParam mPageRequestParam;

    private RefreshLogic mRefreshLogic;
    private FeedPageLogic mPageLogic;


    /**
     * Read from the "disable_pull_refresh" argument; when true, neither a refresh header nor a
     * refresh listener is given to RefreshLogic.
     */
    private boolean mDisablePullRefresh;
    private boolean mDisableLoadMore;
    /**
     * tips
     */
    private String loadingTips;
    private boolean mShowLoading;
    private boolean mShowLoadedFooter;
    private boolean mEnablePageDataDiskCache;
    /**
     * Null unless retry_times is non-zero; startRetry is called after a failed first-page load.
     */
    @Nullable
    private AutoRetryLogic mAutoRetryLogic;

    private SwipeToLoadLayout mSwipeToLoadLayout;
    private FeedRecycleView mRecyclerView;
    private View mBottomLine;
    protected ErrorView mErrorView;
    protected EmptyView mEmptyView;
    protected ArrowLoadingView mLoadingView;
    private boolean mDisableEmptyView;
    private boolean mDisableErrorToast;
    private boolean mDisableCheckNextPage;
    private boolean mDisableCheckPrePage;

    /**
     * 这个字段是表示"是否用户在刷新下一页或者刷新上一页",是为了在刷新失败后,区分有没有弹出Error Toast.
     */
    private boolean mUserRefreshingOrLoadingMore;

    /**
     * Runnable to stop native refreshing/loading more UI after 30s.
     */
    @NonNull
    private DelayedTask mStopRefreshingAnimationTask = new DelayedTask();
    /**
     * Armed by loadNextPageByUser with a stopLoadingMore call and run early by
     * onLoadNextPageFinish.
     */
    @NonNull
    private DelayedTask mStopLoadingMoreAnimationTask = new DelayedTask();
    /**
     * Armed by loadPrePageByUser; like the first-page stopper it calls stopRefreshing, but it is
     * run by onLoadPrePageFinish.
     */
    @NonNull
    private DelayedTask mStopPullRefreshingAnimationTask = new DelayedTask();

    /**
     * Guards first-page loads; loadNextPageInternal also checks it, so no next page is requested
     * while the first page is still loading.
     */
    @NonNull
    private RefreshingStatus mRefreshingStatus = new RefreshingStatus();
    @NonNull
    private RefreshingStatus mLoadingMoreStatus = new RefreshingStatus();
    @NonNull
    private RefreshingStatus mPullingStatus = new RefreshingStatus();

    private static final String TAG = "BaseFeedFragment";
    /**
     * Seconds, not milliseconds: DelayedTask multiplies by 1000, so 30 becomes a 30000 ms delay.
     */
    private static final int REFRESHING_ANIMATION_TIMEOUT_SECTIONS = 30;


    /**
     * Static, so it is shared by every instance; it starts at 0 and only tags log lines so a
     * request can be matched with its finish callback.
     */
    private static int sRequestSequenceNumber = 0;
    protected Map<String, String> mExtraParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here so that every flag is set before onCreateView uses them.
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = createView(inflater, container);
        // The order matters: the page logic needs mRecyclerView from bindViews, initRecyclerView
        // needs mPageLogic for its adapter and data provider, and initReport needs mErrorView.
        bindViews(rootView);
        initPageLogic();
        initRecyclerView();
        initReport();
        initRefreshLogic();
        /**
         * for androidx dhreport
         */
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 加载本地缓存数据
        mPageLogic.loadPageFromCache();
        // Cached data is shown first and then the network load starts; if that load fails while
        // cached items are on screen, onLoadFirstPageFinish keeps the list and shows no error
        // view.
        loadFirstPage(null);
    }

    /**
     * 获取请求参数
     */
    @Nullable
    private Map<String, String> getPageParams() {
        return mPageRequestParam != null ? mPageRequestParam.params : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any pending 30-second stopper so it cannot call into RefreshLogic after the
        // views are gone.
        mStopRefreshingAnimationTask.cancel();
        mStopLoadingMoreAnimationTask.cancel();
        mStopPullRefreshingAnimationTask.cancel();
        handleDestroyView(mRecyclerView);
    }

    /**
     * 释放资源，子类可自行覆写实现
     * Fragment没销毁，单是View销毁的时候就调用这个方法
     *
     * @param recyclerView
     */
    protected void handleDestroyView(FeedRecycleView recyclerView) {
    }

    /**
     * Tracks an in-flight request and the completion callbacks waiting for it.
     */
    private static class RefreshingStatus {
        /**
         * A non-null task means a request of this kind is in flight; isRefreshing reads nothing
         * else.
         */
        RequestTask mRequestTask;
        List<Runnable> mCompletions;

        /**
         * The completion is queued before the task is stored; a null runnable is skipped but still
         * creates the list.
         */
        public void start(@NonNull RequestTask requestTask, Runnable runnable) {
            appendCompletionRunnable(runnable);
            mRequestTask = requestTask;
        }

        /**
         * 每次请求过程中记录下每一次请求的completion Runnable，
         * 请求结束时统一执行
         *
         * @param runnable
         */
        public void appendCompletionRunnable(@Nullable Runnable runnable) {
            if (mCompletions == null) {
                mCompletions = new ArrayList<>();
            }
            if (runnable != null) {
                mCompletions.add(runnable);
            }
        }

        /**
         * Runs queued completions in the order they were added, then clears both the list and the
         * task. For example, if three calls arrive during one request, the first starts it, the
         * other two are appended, and all three completions run here in order.
         */
        public void finish() {
            if (mCompletions != null) {
                for (Runnable completion : mCompletions) {
                    if (completion != null) {
                        completion.run();
                    }
                }
                mCompletions = null;
            }
            mRequestTask = null;
        }

        boolean isRefreshing() {
            return mRequestTask != null;
        }
    }

    /**
     * Utility to perform a task in a delayed manner.
     */
    private static class DelayedTask {
        private Runnable mTask;

        /**
         * Only the most recent task is kept, so cancel and execute act on the last one passed to
         * start; a delay of 30 posts it after 30000 ms.
         */
        public void start(@NonNull Runnable task, int delaySeconds) {
            mTask = task;
            HandlerUtils.postDelayed(task, delaySeconds * 1000);
        }

        public void cancel() {
            if (mTask != null) {
                HandlerUtils.removeCallbacks(mTask);
                mTask = null;
            }
        }

        /**
         * Removes the pending post and runs the task now, so the stopper runs once, either on the
         * result or on timeout; it does nothing when no task was armed, as with automatic loads.
         */
        public void execute() {
            if (mTask != null) {
                HandlerUtils.removeCallbacks(mTask);
                mTask.run();
                mTask = null;
            }
        }
    }

    /**
     * bindViews hides the bottom line unless this returns true.
     */
    protected boolean isImmersiveMode() {
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Initializers.
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private void initPageLogic() {
        // The page logic is bound to the already-found RecyclerView; the loaded-footer flag
        // decides whether an end footer is added.
        mPageLogic = createPageLogic(mRecyclerView, getPageParams(), mEnablePageDataDiskCache);
        mPageLogic.addEndFooter(mShowLoadedFooter);
    }

    /**
     * Override to supply a FeedPageLogic subclass; it is called once per view creation with the
     * argument params and disk-cache flag.
     */
    protected FeedPageLogic createPageLogic(@NonNull RecyclerView recyclerView,
            @Nullable Map<String, String> params,
            boolean enablePageDataDiskCache) {
        return new FeedPageLogic(recyclerView, params, enablePageDataDiskCache);
    }


    private void initReport() {
        // Tags the error view's retry button with the element id "retry_btn" for click reporting.
        View retryButton = mErrorView.getRetryView();
        VideoReportUtils.setElementId(retryButton, "retry_btn");

        VideoReportUtils.resetElementParams(retryButton);
    }

    /**
     * 设置各种刷新相关的listener
     */
    private void initRefreshLogic() {
        // Either view is null when its gesture is disabled, and the matching listener is null too,
        // so RefreshLogic gets neither.
        View headerView = getRefreshHeaderView();
        View footerView = getLoadMoreFooterView();

        // Ignore view exposure detection for refresh and load-more views by default.
        ViewTraverseOptHelper.setElementExposureDetectionDisabledState(headerView, true);
        ViewTraverseOptHelper.setElementExposureDetectionDisabledState(footerView, true);

        mRefreshLogic = new RefreshLogic.Builder(mSwipeToLoadLayout)
                .setHeaderView(headerView).setRefreshListener(getRefreshListener())
                .setFooterView(footerView).setLoadMoreListener(getLoadMoreListener())
                .build();
    }

    @Nullable
    protected RecyclerView.Adapter createRecyclerViewAdapter() {
        // By default the adapter is the one owned by the page logic, so page data and displayed
        // items stay the same list.
        return mPageLogic.getModuleFeedsAdapter();
    }

    @NonNull
    protected RecyclerView.LayoutManager createRecyclerViewLayoutManager(
            @NonNull Context context, @NonNull ModuleDataProvider moduleDataProvider) {
        return new LinearLayoutManager(context);
    }

    protected void onInitRecyclerView(@NonNull RecyclerView recyclerView) {
        // do nothing.
    }

    /**
     * With an item view cache of 0, off-screen rows go to the recycled pool and are rebound on
     * return. Blocking descendant focus keeps row children from taking focus, and nested scrolling
     * is off so only this list scrolls.
     */
    protected void initRecyclerView() {
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setLayoutManager(
                createRecyclerViewLayoutManager(
                        mRecyclerView.getContext(), mPageLogic.getModuleDataProvider()));
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setAdapter(createRecyclerViewAdapter());
        // Called last, after the layout manager and adapter are set, so subclasses can rely on
        // both.
        onInitRecyclerView(mRecyclerView);
    }

    private void bindViews(View rootView) {
        mSwipeToLoadLayout = rootView.findViewById(R.id.swipe_to_load_layout);
        mRecyclerView = rootView.findViewById(R.id.swipe_target);
        mErrorView = rootView.findViewById(R.id.error_view);
        // Retry uses load type 3; the EventCollector calls around it report the click before and
        // after handling.
        mErrorView.setOnRetryClick(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            retryLoadFirstPage(3);
            EventCollector.getInstance().onViewClicked(v);
        });
        mEmptyView = rootView.findViewById(R.id.empty_view);
        mLoadingView = rootView.findViewById(R.id.loading_view);
        // The whole empty view acts as a retry button with the same load type 3.
        mEmptyView.setOnClickListener(
                v -> {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    retryLoadFirstPage(3);
                    EventCollector.getInstance().onViewClicked(v);
                });
        initErrorView(mErrorView);
        initEmptyView(mEmptyView);
        initLoadingView(mLoadingView);
        mBottomLine = rootView.findViewById(R.id.bottom_line);
        // The bottom line stays visible only in immersive mode.
        if (!isImmersiveMode()) {
            mBottomLine.setVisibility(View.GONE);
        }
    }

    protected void initErrorView(@NonNull ErrorView errorView) {
        // do nothing.
    }

    protected void initEmptyView(@NonNull EmptyView emptyView) {
        // do nothing.
    }

    /**
     * Visibility follows the show_loading argument; bottom tips are set only for a non-empty
     * string.
     */
    protected void initLoadingView(@NonNull ArrowLoadingView loadingView) {
        if (loadingView != null) {
            if (mShowLoading) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(loadingTips)) {
            mLoadingView.setBottomTips(loadingTips);
        }
    }

    /**
     * 在Activity中调用下拉刷新，该方法触发下拉刷新
     *
     * @param extraParams in case there are any extra page-need parameters, e.g. "categoryId".
     */
    public void onRefreshWithExtraParams(@Nullable Map<String, String> extraParams) {
        // Returns quietly when called before onCreateView has built the RefreshLogic.
        if (mRefreshLogic == null) {
            return;
        }
        mRefreshLogic.onRefreshWithExtraParams(extraParams);
    }

    @Nullable
    protected RefreshLogic.IOnRefreshListener getRefreshListener() {
        // Pull-to-refresh passes through to loadFirstPageByUser along with its completion, extra
        // params and load type.
        return mDisablePullRefresh ? null
                : (completion, extraParams, loadReadType) -> loadFirstPageByUser(
                        completion, extraParams, loadReadType);
    }

    @Nullable
    RefreshLogic.IOnLoadMoreListener getLoadMoreListener() {
        // A pull-up calls loadNextPageByUser with the completion RefreshLogic supplies.
        return mDisableLoadMore ? null : completion -> loadNextPageByUser(completion);
    }

    @Nullable
    View getRefreshHeaderView() {
        return mDisablePullRefresh ? null : new RefreshLinearHeader(getActivity());
    }

    @Nullable
    View getLoadMoreFooterView() {
        return mDisableLoadMore ? null : new LoadMoreLinearFooter(getActivity());
    }

    protected String getRMonitorScene() {
        return "";
    }

    protected boolean hasNextPage() {
        return mPageLogic.hasNextPage();
    }

    protected boolean hasPrePage() {
        return mPageLogic.hasPrePage();
    }

    /**
     * True from the start of a next-page request until its finish callback calls finish.
     */
    protected boolean isLoadingNextPage() {
        return mLoadingMoreStatus.isRefreshing();
    }

    protected boolean isLoadingForPrePage() {
        return mPullingStatus.isRefreshing();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // View state updating and operations.
    ///////////////////////////////////////////////////////////////////////////////////////////////
    protected void disableEmptyView() {
        // After this call, NO_DATA failures on a first load show the error view instead of the
        // empty view.
        mDisableEmptyView = true;
    }

    protected void setErrorBackClickListener(View.OnClickListener listener) {
        mErrorView.setBackClick(listener);
    }

    /**
     * Silences every toast from showErrorToast; views are still shown.
     */
    protected void disableErrorToast() {
        mDisableErrorToast = true;
    }

    /**
     * checkNextPage then returns early, leaving load more as the rest of the code set it.
     */
    protected void disableCheckNextPage() {
        mDisableCheckNextPage = true;
    }


    protected void hideErrorAndEmptyView() {
        hideErrorView();
        hideEmptyView();
    }

    private void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Load more is turned off so an empty list cannot be pulled up for a next page.
     */
    protected void showEmptyView() {
        hideErrorView();
        disableLoadMore();
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @SuppressLint("DefaultLocale")
    protected void showErrorView(int errorType, int errorCode) {
        if (errorType == ErrorType.NO_ERROR) {
            return;
        }
        hideEmptyView();
        disableLoadMore();
        Resources resources = mErrorView.getResources();
        if (errorType == ErrorType.NO_DATA) {
            mErrorView.setTitle(resources.getString(R.string.common_error));
        } else {
            if (NetworkUtil.isConnected()) {
                mErrorView.setTitle(resources.getString(R.string.common_error));
            } else {
                mErrorView.setTitle(resources.getString(R.string.network_error));
            }
        }
        mErrorView.setSubtitle(
                String.format("%s %d", resources.getString(R.string.error_code), errorCode));
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Show a "loading tips".
     */
    protected void showLoading() {
        // Shows the view only when the show_loading argument allowed it.
        if (mLoadingView != null && mShowLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (mLoadingView != null) {
            QQLiveLog.e(TAG, "hideLoading isShown: " + mLoadingView.isShown() + ", visible: " + (mLoadingView.getVisibility() == View.VISIBLE));
        }
        // Hides the view unless it is already GONE.
        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Code 0 gives no toast even for a failing type; the text is chosen the same way as the error
     * view's title.
     */
    private void showErrorToast(int errorType, int errorCode) {
        if (errorCode == 0 || mDisableErrorToast) {
            return;
        }
        Resources res = mErrorView.getContext().getResources();
        if (errorType == ErrorType.NO_DATA) {
            ToastHelper.showShortToast(getContext(), res.getString(R.string.common_error));
            return;
        }
        if (NetworkUtil.isConnected()) {
            ToastHelper.showShortToast(getContext(), res.getString(R.string.common_error));
        } else {
            /**
             * 检查网络连接
             */
            ToastHelper.showShortToast(getContext(), res.getString(R.string.network_error));
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Page loading.
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private static int newRequestSequenceNumber() {
        // Post-increment returns the current value: the first call gives 0, the next gives 1.
        return sRequestSequenceNumber++;
    }

    @SuppressLint("DefaultLocale")
    @NonNull
    private static String formatSequenceNumber(int number) {
        // 7 becomes "[seq=7]", used as a log prefix.
        return String.format("[seq=%d]", number);
    }

    /**
     * Automatic first load with load type 1: it arms no timeout stopper and does not mark the load
     * as user-started.
     */
    protected void loadFirstPage(@Nullable Runnable completion) {
        loadFirstPageInternal(completion,
                newRequestSequenceNumber(),
                getExtraPageRequestParams(), 1);
    }

    /**
     * If a first-page load is already running, the completion joins its queue and the loading view
     * is hidden, but no new request starts.
     */
    protected void loadFirstPageInternal(@Nullable Runnable completion, int currentSequenceNumber,
            @Nullable Map<String, String> extraParams, int loadReadType) {
        String seqText = formatSequenceNumber(currentSequenceNumber);
        QQLiveLog.i(TAG, seqText + "load first page.");
        if (mRefreshingStatus.isRefreshing()) {
            QQLiveLog.i(TAG, seqText + "is refreshing, ignore.");
            mRefreshingStatus.appendCompletionRunnable(completion);
            hideLoading();
            return;
        }
        // The callback captures the sequence number so the finish log line matches this request.
        RequestTask requestTask = mPageLogic.loadFirstPage(
                (errorType, errCode, errMsg) -> onLoadFirstPageFinish(errorType, errCode, errMsg,
                        currentSequenceNumber), extraParams);
        mRefreshingStatus.start(requestTask, completion);
    }

    private void loadFirstPageByUser(@Nullable Runnable completion,
            @Nullable Map<String, String> extraParams, int loadReadType) {
        QQLiveLog.i(TAG, "load first page by user");
        // A null map keeps the previous extra params instead of clearing them.
        if (extraParams != null) {
            mExtraParams = extraParams;
            QQLiveLog.i(TAG, "extraParams is: " + extraParams);
        }
        // Marks the load as user-started so a later failure may show a toast.
        mUserRefreshingOrLoadingMore = true;
        // If after 30s we have not got callback of refresh, clear refresh UI ourselves.
        mStopRefreshingAnimationTask.start(() -> mRefreshLogic.stopRefreshing(),
                REFRESHING_ANIMATION_TIMEOUT_SECTIONS);
        loadFirstPageInternal(completion, newRequestSequenceNumber(),
                getExtraPageRequestParams(), loadReadType);
    }

    /**
     * May be null until setExtraPageRequestParams or a refresh with params sets it.
     */
    protected Map<String, String> getExtraPageRequestParams() {
        return mExtraParams;
    }

    public void setExtraPageRequestParams(Map<String, String> extraParams) {
        mExtraParams = extraParams;
    }

    /**
     * Load the next page automatically.
     */
    protected void loadNextPage(@Nullable Runnable completion) {
        loadNextPageInternal(completion, newRequestSequenceNumber());
    }

    /**
     * While the first page is loading, the request is skipped and the completion is neither queued
     * nor run.
     */
    protected void loadNextPageInternal(@Nullable Runnable completion, int currentSequenceNumber) {
        if (mRefreshingStatus.isRefreshing()) {
            QQLiveLog.i(TAG, "Is loading.");
            return;
        }
        String seqText = formatSequenceNumber(currentSequenceNumber);
        QQLiveLog.i(TAG, seqText + "load next page.");
        if (mLoadingMoreStatus.isRefreshing()) {
            // There is a later request already enqueued. Enqueue this completion into that
            // request, which ensures completions notified in order and no callbacks are lost.
            QQLiveLog.i(TAG, seqText + "is loading more, ignore.");
            mLoadingMoreStatus.appendCompletionRunnable(completion);
            return;
        }
        // Sent with the current extra params, with the sequence number captured for the finish
        // log.
        RequestTask requestTask = mPageLogic.loadNextPage(
                (errorType, errCode, errMsg) -> onLoadNextPageFinish(errorType, errCode, errMsg,
                        currentSequenceNumber), getExtraPageRequestParams());
        mLoadingMoreStatus.start(requestTask, completion);
    }

    /**
     * 用户上拉触发加载下一页
     */
    private void loadNextPageByUser(@Nullable Runnable completion) {
        QQLiveLog.i(TAG, "load next page by user");
        mUserRefreshingOrLoadingMore = true;
        // Unlike refresh, the timeout stopper here calls stopLoadingMore.
        mStopLoadingMoreAnimationTask.start(() -> mRefreshLogic.stopLoadingMore(),
                REFRESHING_ANIMATION_TIMEOUT_SECTIONS);
        loadNextPageInternal(completion, newRequestSequenceNumber());
    }

    /**
     * Load the pre page automatically.
     */
    protected void loadPrePage(@Nullable Runnable completion) {
        loadPrePageInternal(completion, newRequestSequenceNumber());
    }

    /**
     * Shares the stopRefreshing call with the first-page stopper but uses its own DelayedTask and
     * RefreshingStatus.
     */
    protected void loadPrePageByUser(@Nullable Runnable completion,
            @Nullable Map<String, String> extraParams, int loadReadType) {
        QQLiveLog.i(TAG, "load pre page by user");
        mUserRefreshingOrLoadingMore = true;
        // If after 30s we have not got callback of refresh, clear refresh UI ourselves.
        mStopPullRefreshingAnimationTask.start(() -> mRefreshLogic.stopRefreshing(),
                REFRESHING_ANIMATION_TIMEOUT_SECTIONS);
        loadPrePageInternal(completion, newRequestSequenceNumber());
    }

    private void loadPrePageInternal(@Nullable Runnable completion, int currentSequenceNumber) {
        String seqText = formatSequenceNumber(currentSequenceNumber);
        QQLiveLog.i(TAG, seqText + "load pre page.");
        // A second previous-page request while one runs only queues its completion.
        if (mPullingStatus.isRefreshing()) {
            QQLiveLog.i(TAG, seqText + "is pulling more, ignore.");
            mPullingStatus.appendCompletionRunnable(completion);
            return;
        }
        RequestTask requestTask = mPageLogic.loadPrePage(
                (errorType, errCode, errMsg) -> onLoadPrePageFinish(errorType, errCode, errMsg,
                        currentSequenceNumber), getExtraPageRequestParams());
        mPullingStatus.start(requestTask, completion);
    }

    /**
     * Turns load more off regardless of arguments.
     */
    private void disableLoadMore() {
        mRefreshLogic.disableLoadMore();
    }

    /**
     * Never turns load more on when the disable_load_more argument was set.
     */
    private void enableLoadMore() {
        if (!mDisableLoadMore) {
            mRefreshLogic.enableLoadMore();
        }
    }

    /**
     * Called after each first-, next- and previous-page load finishes, once the completions have
     * run.
     */
    protected void afterLoadPage() {
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Callbacks called after pages are loaded.
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @SuppressLint("DefaultLocale")
    protected void onLoadFirstPageFinish(int errorType, int errCode, @Nullable String errMsg,
            int currentSequenceNumber) {
        // Run the stopper task of this refreshing task now.
        mStopRefreshingAnimationTask.execute();

        // The flag is copied first because onLoadPageFinish resets it to false; reading it
        // afterwards would always give false.
        boolean userRefreshing = mUserRefreshingOrLoadingMore;
        // Queued completions, such as ending the pull-refresh UI, run before any error UI is
        // chosen.
        onLoadPageFinish(mRefreshingStatus);

        String seqText = formatSequenceNumber(currentSequenceNumber);
        if (errorType == ErrorType.NO_ERROR) {
            QQLiveLog.i(TAG, seqText + "load data succeeded.");
            hideErrorAndEmptyView();
            enableLoadMore();
            // Run again after enableLoadMore so that a response with no next page leaves load more
            // off.
            checkNextPage();
        } else {
            QQLiveLog.e(TAG, seqText + String.format("load data failed: errorType=%d, errorCode=%d, %s",
                    errorType, errCode, errMsg));
            // Once a first page has been shown, a later failed refresh keeps the list and shows
            // only a toast, and only if the user started it.
            if (mPageLogic.isFirstPageReceived()) {
                if (userRefreshing) {
                    // Not the first fetching, show Toast.
                    showErrorToast(errorType, errCode);
                }
            } else {
                if (mPageLogic.getModuleFeedsAdapter().getItemCount() > 0) {
                    // current already has data (displaying the cache data), do not show any error view
                    return;
                }

                // NO_DATA shows the empty view unless it was disabled; every other failure shows
                // the error view with its code.
                if (errorType == ErrorType.NO_DATA && !mDisableEmptyView) {
                    showEmptyView();
                } else {
                    showErrorView(errorType, errCode);
                }
            }


            // Reached for any failed load except one where cached items are on screen, which
            // returns earlier.
            if (mAutoRetryLogic != null) {
                mAutoRetryLogic.startRetry();
            }
        }


    }

    /**
     * 下一页加载完成回调
     */
    protected void onLoadNextPageFinish(int errorType, int errCode, @Nullable String errMsg,
            int currentSequenceNumber) {
        // Feedback that depends on the user flag comes first; the finish step afterwards clears
        // that flag.
        String seqText = formatSequenceNumber(currentSequenceNumber);
        if (errorType == ErrorType.NO_ERROR) {
            QQLiveLog.i(TAG, seqText + "load next page succeeded");
            hideErrorAndEmptyView();
        } else {
            QQLiveLog.e(TAG, seqText + "load next page failed: " + errCode + ", " + errMsg);
            if (mUserRefreshingOrLoadingMore) {
                // This is by user loading, show Toast.
                showErrorToast(errorType, errCode);
            }
        }

        // Run the stopper task of this loading task now.
        mStopLoadingMoreAnimationTask.execute();

        onLoadPageFinish(mLoadingMoreStatus);
    }

    /**
     * Same order as the next-page callback, but it ends with the overload that checks the previous
     * page.
     */
    private void onLoadPrePageFinish(int errorType, int errCode, @Nullable String errMsg,
            int currentSequenceNumber) {
        String seqText = formatSequenceNumber(currentSequenceNumber);
        if (errorType == ErrorType.NO_ERROR) {
            QQLiveLog.i(TAG, seqText + "load pre page succeeded");
            hideErrorAndEmptyView();
        } else {
            QQLiveLog.e(TAG, seqText + "load pre page failed: " + errCode + ", " + errMsg);
            if (mUserRefreshingOrLoadingMore) {
                // This is by user loading, show Toast.
                showErrorToast(errorType, errCode);
            }
        }

        // Run the stopper task of this refreshing task now.
        mStopPullRefreshingAnimationTask.execute();

        onLoadPrePageFinish(mPullingStatus);
    }

    /**
     * Shared tail of first- and next-page loads; it re-evaluates load more after each.
     */
    private void onLoadPageFinish(@NonNull RefreshingStatus refreshingStatus) {
        refreshingStatus.finish();

        mUserRefreshingOrLoadingMore = false;

        // 检查是否还有下一页
        checkNextPage();

        afterLoadPage();
    }

    /**
     * Previous-page counterpart of onLoadPageFinish; it updates load-previous instead of load
     * more.
     */
    private void onLoadPrePageFinish(@NonNull RefreshingStatus refreshingStatus) {
        refreshingStatus.finish();

        mUserRefreshingOrLoadingMore = false;

        // 检查是否还有上一页
        checkPrePage();

        afterLoadPage();
    }

    /**
     * Load more ends up on only when the page logic reports a next page and the argument did not
     * disable it.
     */
    private void checkNextPage() {
        if (mDisableCheckNextPage) {
            return;
        }

        if (mPageLogic.hasNextPage()) {
            if (!mDisableLoadMore) {
                mRefreshLogic.enableLoadMore();
            }
        } else {
            QQLiveLog.i(TAG, "no more page");
            mRefreshLogic.disableLoadMore();
        }
    }

    /**
     * Load-previous is enabled only if it is not already on, and is turned off when there is no
     * previous page.
     */
    private void checkPrePage() {
        if (mDisableCheckPrePage) {
            return;
        }

        if (mPageLogic.hasPrePage()) {
            if (!mRefreshLogic.isPrePageRefreshEnable()) {
                mRefreshLogic.enableLoadPrePage();
            }
        } else {
            QQLiveLog.i(TAG, "no more pre page");
            mRefreshLogic.disableLoadPrePage();
        }
    }

    /**
     * Called by AutoRetryLogic with the retry count, which is only logged; each retry reloads the
     * first page with load type 5.
     */
    protected void onAutoRetry(int pre_currentRetryTimes) {
        QQLiveLog.i(TAG, "retry times:" + pre_currentRetryTimes);
        retryLoadFirstPage(5);
    }

    /**
     * Setting the user flag means a failed retry after a first page was shown produces a toast. If
     * a first load is already running, loadFirstPageInternal hides the loading view again and adds
     * nothing.
     */
    private void retryLoadFirstPage(int loadReadType) {
        QQLiveLog.i(TAG, "retry load first page");
        mUserRefreshingOrLoadingMore = true;
        hideErrorAndEmptyView();
        showLoading();
        loadFirstPageInternal(null,
                newRequestSequenceNumber(), getExtraPageRequestParams(),
                loadReadType);
    }

    /**
     * Without a bundle every field keeps its default: flags false, params null, no auto retry.
     * Each getBoolean uses the current field as its fallback.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // A missing key gives null; a value of another type would throw ClassCastException at this
        // cast.
        mPageRequestParam = (PageRequestParam) args.get("feed_fragment_page_request_param");
        mEnablePageDataDiskCache = args.getBoolean(BUNDLE_KEY_BOOLEAN_ENABLE_PAGE_DATA_DISK_CACHE, mEnablePageDataDiskCache);
        mDisablePullRefresh = args.getBoolean("disable_pull_refresh", mDisablePullRefresh);
        mDisableLoadMore = args.getBoolean(BUNDLE_KEY_BOOLEAN_DISABLE_LOAD_MORE, mDisableLoadMore);
        mShowLoading = args.getBoolean(BUNDLE_KEY_BOOLEAN_SHOW_LOADING, mShowLoading);
        mShowLoadedFooter = args.getBoolean(BUNDLE_KEY_STRING_LOADED_FOOTER_MODE,
                mShowLoadedFooter);
        loadingTips = args.getString(BUNDLE_KEY_BOOLEAN_LOADING_TIPS);
        // 获取自动重试次数，如果为0，表示不重试
        int autoRetryTimes = args.getInt(BUNDLE_KEY_INTEGER_RETRY_TIMES, 0);
        // AutoRetryLogic calls back into onAutoRetry on this fragment.
        if (autoRetryTimes != 0) {
            mAutoRetryLogic = new AutoRetryLogic(autoRetryTimes, this::onAutoRetry);
        }
    }

    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(BASE_FEED_LAYOUT, container, false);
    }

    protected FeedRecycleView getRecyclerView() {
        return mRecyclerView;
    }

    protected FeedPageLogic getPageLogic() {
        return mPageLogic;
    }
}
