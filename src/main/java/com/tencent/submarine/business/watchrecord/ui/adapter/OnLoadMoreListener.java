package com.tencent.submarine.business.watchrecord.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for more once a list scrolled to its last item, once per item count (a list that did not grow
 * since the last ask is not asked again until resetLastItemCount).
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    private int mLastItemCount = -1;

    public abstract void onLoadMore();

    public void resetLastItemCount() {
        mLastItemCount = -1;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (itemCount > 0 && lastVisible >= itemCount - 1 && itemCount != mLastItemCount) {
            mLastItemCount = itemCount;
            onLoadMore();
        }
    }
}
