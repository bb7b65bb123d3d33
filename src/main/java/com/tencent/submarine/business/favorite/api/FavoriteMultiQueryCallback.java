/*
 * Callback for a batch favorite-state query. It receives only the request's error code, where zero
 * means success elsewhere in the manager; the per-item states go to the cache instead of here.
 */
package com.tencent.submarine.business.favorite.api;

public interface FavoriteMultiQueryCallback {
    /**
     * 收藏状态批量查询回调
     * */
    void onReply(int data);
}
