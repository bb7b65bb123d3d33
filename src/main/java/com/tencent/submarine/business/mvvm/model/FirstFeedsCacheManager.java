package com.tencent.submarine.business.mvvm.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preloads the home feed's first page while the home screen starts: the page is requested with
 * the selected category's params through a page model with its cache on, so the answer is kept
 * as that page's cached first page, which the feed shows before its own request returns.
 */
public class FirstFeedsCacheManager {
    private static final String TAG = "FirstFeedsCacheManager";
    private static final FirstFeedsCacheManager INSTANCE = new FirstFeedsCacheManager();

    public static FirstFeedsCacheManager getInstance() {
        return INSTANCE;
    }

    public void sendRequest(@Nullable Map<String, String> params) {
        Map<String, String> pageParams = params == null ? new HashMap<>() : new HashMap<>(params);
        QQLiveLog.i(TAG, "sendRequest " + pageParams);
        new PageModel(new AdapterContext(), pageParams, true).loadFirstPage(new PageModel.ILoadPageListener() {
            @Override
            public void onSuccess(@NonNull List<BaseModuleController> moduleControllers,
                                  @Nullable Map<Integer, List<BaseModuleController>> specialItems) {
                QQLiveLog.i(TAG, "first page cached, modules=" + moduleControllers.size());
            }

            @Override
            public void onFailure(int errorCode, Throwable error) {
                QQLiveLog.e(TAG, "first page request failed: " + errorCode);
            }
        }, null);
    }
}
