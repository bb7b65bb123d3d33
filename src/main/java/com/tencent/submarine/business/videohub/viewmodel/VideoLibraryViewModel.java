/*
 * loadData sends one category-list request and turns each returned item into a tab holding a title
 * and that page's request params. The tab LiveData is set before the listener runs, so the
 * listener can already read the new tabs. setSelectedTab picks from the latest list by index. A
 * failure leaves the existing tabs untouched and reports a network error with the server's code.
 */
package com.tencent.submarine.business.videohub.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoCategoryItem;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoCategoryListResponse;
import com.tencent.submarine.business.mvvm.model.ErrorType;
import com.tencent.submarine.business.mvvm.model.RequestTask;
import com.tencent.submarine.business.mvvm.model.VideoCategoryListRequester;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The video library's state, shared by its activity and fragments: the tabs (the categories the
 * category list gives) and the selected one. Answers reach the listener on the main thread.
 */
public class VideoLibraryViewModel extends ViewModel {
    /**
     * Holds the response's params map as is, by reference.
     */
    public static class TabInfo {
        public final String title;
        public final Map<String, String> pageRequestParams;

        TabInfo(String title, Map<String, String> pageRequestParams) {
            this.title = title;
            this.pageRequestParams = pageRequestParams;
        }
    }

    public interface ILoadDataListener {
        void onLoadDataCompleted(@ErrorType int errorType, int errorCode);
    }

    private final MutableLiveData<List<TabInfo>> mTabList = new MutableLiveData<>();
    private final MutableLiveData<TabInfo> mSelectedTab = new MutableLiveData<>();
    /**
     * Holds only the latest request; each loadData call replaces it.
     */
    private RequestTask mRequestTask;

    public LiveData<List<TabInfo>> getTabList() {
        return mTabList;
    }

    public LiveData<TabInfo> getSelectedTab() {
        return mSelectedTab;
    }

    /** Selects the tab at the index; an index outside the tabs selects nothing. */
    public void setSelectedTab(int index) {
        List<TabInfo> tabs = mTabList.getValue();
        // setValue must run on the main thread. Having no tabs yet, or an index outside the list
        // (such as 3 with three tabs), publishes null.
        mSelectedTab.setValue(tabs != null && index >= 0 && index < tabs.size() ? tabs.get(index) : null);
    }

    /** Loads the categories: NO_DATA when there are none, NETWORK when the request fails. */
    public void loadData(ILoadDataListener listener) {
        // Each call starts a new request and does not cancel an earlier one, so the answers of
        // both can reach their listeners.
        mRequestTask = new VideoCategoryListRequester().sendRequest(new VideoCategoryListRequester.IResponseListener() {
            @Override
            public void onSuccess(@NonNull SubmarineVideoCategoryListResponse response) {
                List<TabInfo> tabs = new ArrayList<>();
                for (SubmarineVideoCategoryItem item : response.items) {
                    // Tabs keep the order of the response's items, so index 0 in setSelectedTab is
                    // the first category.
                    tabs.add(new TabInfo(item.title, item.page_params));
                }
                HandlerUtils.post(() -> {
                    mTabList.setValue(tabs);
                    // On success the code is 0. The error type is NO_DATA when the response held
                    // no items.
                    listener.onLoadDataCompleted(tabs.isEmpty() ? ErrorType.NO_DATA : ErrorType.NO_ERROR, 0);
                });
            }

            @Override
            public void onFailure(int errorCode, SubmarineVideoCategoryListResponse errorResponse, Throwable error) {
                // The tab list is not cleared, so a failed reload keeps the previous tabs.
                HandlerUtils.post(() -> listener.onLoadDataCompleted(ErrorType.NETWORK, errorCode));
            }
        });
    }
}
