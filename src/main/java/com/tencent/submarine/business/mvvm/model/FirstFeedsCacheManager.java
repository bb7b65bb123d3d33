package com.tencent.submarine.business.mvvm.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;

import java.util.List;
import java.util.Map;

/**
 * Fetches the home feed's first page early (while the splash shows): the answer is kept in the
 * page cache of those page params, which the feed's page model reads before its own request.
 */
public class FirstFeedsCacheManager {
    private static final String TAG = "FirstFeedsCacheManager";
    private static final FirstFeedsCacheManager INSTANCE = new FirstFeedsCacheManager();

    public static FirstFeedsCacheManager getInstance() {
        return INSTANCE;
    }

    public void sendRequest(@NonNull Map<String, String> params) {
        QQLiveLog.i(TAG, "sendRequest " + params);
        new PageModel(new AdapterContext(), params, true).loadFirstPage(new PageModel.ILoadPageListener() {
            @Override
            public void onSuccess(@NonNull List<BaseModuleController> moduleControllers,
                                  @Nullable Map<Integer, List<BaseModuleController>> specialItems) {
                QQLiveLog.i(TAG, "first page cached: " + moduleControllers.size());
            }

            @Override
            public void onFailure(int errorCode, Throwable error) {
                QQLiveLog.e(TAG, "first page failed: " + errorCode);
            }
        }, null);
    }
}
