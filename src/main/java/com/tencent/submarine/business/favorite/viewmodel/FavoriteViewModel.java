/*
 * Drives favorites loading for a FavoriteBaseView. At construction it either shows the empty tip
 * for a logged-out user, or builds a FavoriteFeedPageLogic on the view's RecyclerView and requests
 * the first page. First-page results become view calls: nothing on success, the empty tip on no
 * data, and the error panel otherwise. Next-page requests are only logged and tracked, so that one
 * runs at a time. When the user is not logged in, the page logic stays null, so hasNextPage
 * returns false and getAdapter returns null, which stops the views from paging.
 */
package com.tencent.submarine.business.favorite.viewmodel;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.ModuleFeedsAdapter;
import com.tencent.submarine.business.favorite.ui.view.FavoriteBaseView;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.mvvm.logic.FavoriteFeedPageLogic;
import com.tencent.submarine.business.mvvm.model.ErrorType;
import com.tencent.submarine.business.mvvm.model.RequestTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class FavoriteViewModel {

    private static final String TAG = "FavoriteViewModel";

    private final FavoriteBaseView mView;
    private FavoriteFeedPageLogic mPageLogic;
    @NonNull
    private final LoadingStatus mLoadingMoreStatus = new LoadingStatus();
    /**
     * Held weakly, so the view model does not keep the listener alive. If the caller drops its own
     * reference, the callback is silently skipped.
     */
    private WeakReference<OnFirstPageLoadFinishCallback> mOnFirstPageLoadFinish;

    /**
     * Static, so every instance shares the same counter. It only tags log lines, so that a
     * next-page request and its completion can be matched.
     */
    private static int sRequestSequenceNumber = 0;

    public FavoriteViewModel(FavoriteBaseView view) {
        mView = view;
        initPageLogic();
    }

    @NonNull
    @SuppressLint("DefaultLocale")
    private static String formatSequenceNumber(int sequenceNumber) {
        return String.format("[seq=%d]", sequenceNumber);
    }

    private static int newRequestSequenceNumber() {
        // Post-increment returns the old value, so the first request logs as [seq=0] and the next
        // as [seq=1].
        return sRequestSequenceNumber++;
    }

    private void initPageLogic() {
        // 判断登录态，未登录直接展示缺省页
        if (!LoginServer.get().isLogin()) {
            mView.showEmptyView();
            return;
        }
        // 配置请求参数
        Map<String, String> requestParamMap = new HashMap<>();
        requestParamMap.put("page_id", mView.getPageId());
        requestParamMap.put("page_type", "attent");
        requestParamMap.put("favorite_size", "10");

        RecyclerView adapter = mView.getContentContainer();
        // Built only for a logged-in user. It fills the view's RecyclerView through the adapter
        // that getAdapter later hands to the view.
        mPageLogic = new FavoriteFeedPageLogic(adapter, requestParamMap, false);
        loadFirstPage();
    }

    public boolean hasNextPage() {
        if (mPageLogic == null) {
            return false;
        }
        return mPageLogic.hasNextPage();
    }

    public boolean isLoadingNextPage() {
        return mLoadingMoreStatus.isRefreshing();
    }

    public ModuleFeedsAdapter getAdapter() {
        if (mPageLogic == null) {
            return null;
        }
        return mPageLogic.getModuleFeedsAdapter();
    }

    /**
     * retryLoadFirstPage 点击重试加载第一页
     */
    public void retryLoadFirstPage() {
        this.mView.hideErrorView();
        loadFirstPage();
    }

    /**
     * loadFirstPage 请求第一页数据
     */
    private void loadFirstPage() {
        // The first-page request is not recorded in the loading status, so isLoadingNextPage stays
        // false while it runs.
        int requestNumber = newRequestSequenceNumber();
        QQLiveLog.i(TAG, formatSequenceNumber(requestNumber) + "load first page.");
        mPageLogic.loadFirstPage((errorType, errorCode, errorMessage) -> onLoadFirstPageFinished(errorType, errorCode, errorMessage), null);
    }

    /**
     * loadNextPage 加载下一页
     */
    public void loadNextPage() {
        int requestNumber = newRequestSequenceNumber();
        String prefix = formatSequenceNumber(requestNumber);
        QQLiveLog.i(TAG, prefix + "load next page.");

        // Blocks a second next-page request while one is outstanding. The vertical view checks the
        // same state before calling.
        if (mLoadingMoreStatus.isRefreshing()) {
            QQLiveLog.i(TAG, prefix + "is loading more, ignore.");
            return;
        }

        RequestTask requestTask = mPageLogic.loadNextPage(
                (errorType, errorCode, errorMessage) -> onLoadNextPageFinished(errorType, errorCode, errorMessage, requestNumber), null);
        // The returned task marks paging as busy until onLoadNextPageFinished clears it.
        mLoadingMoreStatus.start(requestTask);
    }

    /**
     * onLoadFirstPageFinished 加载第一页完成回调
     *
     * @param errorType    错误类型
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    private void onLoadFirstPageFinished(int errorType, int errorCode, String errorMessage) {
        // The callback fires before the result is checked, so it runs on success, no data and
        // failure alike.
        if (mOnFirstPageLoadFinish != null && mOnFirstPageLoadFinish.get() != null) {
            mOnFirstPageLoadFinish.get().onFinish();
        }
        // 请求数据成功，直接返回
        if (errorType == ErrorType.NO_ERROR) {
            QQLiveLog.i(TAG, "Load first page succeeded");
            return;
        }
        // 请求数据回包为空，展示缺省页
        if (errorType == ErrorType.NO_DATA) {
            mView.showEmptyView();
            return;
        }
        // 请求数据失败
        mView.showErrorView(errorType, errorCode);
        QQLiveLog.e(TAG, "Load first page failed: Error Type = " + errorType + ", Error Code = " + errorCode + ", Error Message : " + errorMessage);

    }

    /**
     * onLoadNextPageFinished 加载下页完成回调
     *
     * @param errorType      请求结果状态码
     * @param errorCode      错误码
     * @param errorMessage   错误信息
     * @param requestNumber  请求序号
     */
    private void onLoadNextPageFinished(int errorType, int errorCode, String errorMessage, int requestNumber) {
        String prefix = formatSequenceNumber(requestNumber);
        // 数据请求成功
        if (errorType == ErrorType.NO_ERROR) {
            QQLiveLog.i(TAG, prefix + "Load next page succeeded");
        } else {
            QQLiveLog.e(TAG, prefix + "Load next page failed: Error Type = " + errorType + ", Error Code = " + errorCode + ", Error Message : " + errorMessage);
        }
        // Cleared on both success and failure, so a failed page can be requested again on the next
        // scroll. Next-page failures never reach the view.
        mLoadingMoreStatus.finish();
    }

    /**
     * 设置请求第一页完成回调
     *
     * @param listener 回调接口
     */
    public void setOnFirstPageLoadFinishCallback(@NonNull OnFirstPageLoadFinishCallback listener) {
        mOnFirstPageLoadFinish = new WeakReference<>(listener);
    }

    /**
     * Tracks one outstanding next-page request: busy while a task is stored, idle after finish.
     */
    private static class LoadingStatus {
        private RequestTask mRequestTask;

        public void start(@NonNull RequestTask task) {
            mRequestTask = task;
        }

        public void finish() {
            mRequestTask = null;
        }

        boolean isRefreshing() {
            return mRequestTask != null;
        }
    }

    public interface OnFirstPageLoadFinishCallback {
        void onFinish();
    }

}
