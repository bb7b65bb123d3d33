/*
 * One process-wide instance guards three fields with its own lock: the cached list, the waiting
 * callbacks and the in-flight flag. load answers at once from the cache; otherwise it queues the
 * callback and sends a request only if none is pending. deliver fills the cache and calls every
 * queued callback after leaving the lock. A failure drops the waiting callbacks without calling
 * them and clears the flag, so the next load requests again.
 */
package com.tencent.submarine.ui.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoCategoryItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoCategoryListResponse;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.mvvm.model.VideoCategoryListRequester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home page's category list (the navigation channel items), requested once and kept until the
 * home page is destroyed. Callers waiting while the request is out get the list when it arrives.
 */
public class HomeCategoryPreload {
    private static final String TAG = "HomeCategoryPreload";
    private static final HomeCategoryPreload INSTANCE = new HomeCategoryPreload();

    public interface Callback {
        void onCategories(@NonNull List<SubmarineVideoCategoryItem> items);
    }

    @Nullable
    private List<SubmarineVideoCategoryItem> categories;
    private final List<Callback> waiting = new ArrayList<>();
    private boolean requesting;

    public static HomeCategoryPreload getInstance() {
        return INSTANCE;
    }

    public synchronized void load(@NonNull Callback callback) {
        if (categories != null) {
            // A cached list is handed back synchronously, on the caller's thread, while the lock
            // is still held.
            callback.onCategories(categories);
            return;
        }
        waiting.add(callback);
        if (requesting) {
            return;
        }
        requesting = true;
        new VideoCategoryListRequester().sendRequest(new VideoCategoryListRequester.IResponseListener() {
            @Override
            public void onSuccess(@NonNull SubmarineVideoCategoryListResponse response) {
                // A response without an item list is cached as an empty list. That still counts as
                // loaded, so no new request goes out until onDestroy.
                deliver(response.items == null ? Collections.emptyList() : response.items);
            }

            @Override
            public void onFailure(int errorCode, SubmarineVideoCategoryListResponse errorResponse, Throwable error) {
                QQLiveLog.i(TAG, "category list failed: " + errorCode);
                synchronized (HomeCategoryPreload.this) {
                    requesting = false;
                    waiting.clear();
                }
            }
        });
    }

    private void deliver(@NonNull List<SubmarineVideoCategoryItem> items) {
        List<Callback> callbacks;
        synchronized (this) {
            requesting = false;
            categories = items;
            // The waiting list is copied and cleared under the lock. The callbacks then run
            // outside it, on whatever thread the requester answers on.
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Callback callback : callbacks) {
            callback.onCategories(items);
        }
    }

    public synchronized void onDestroy() {
        categories = null;
        waiting.clear();
        requesting = false;
    }
}
