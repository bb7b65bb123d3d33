/*
 * Base feed fragment that lays out sections with an adaptive vertical layout manager, shows a
 * loading state around the first page and loads further pages as the user scrolls.
 * onInitRecyclerView attaches a scroll monitor named by getRMonitorScene, and its onScrolled feeds
 * onRecyclerViewScrolled. handleDestroyView detaches that same listener, which is why it is kept
 * in a field. loadFirstPage shows loading and onLoadFirstPageFinish hides it after the superclass
 * handles the result.
 */
package com.tencent.submarine.business.mvvm.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.recycler.layout.AdaptiveLayoutManager;
import com.tencent.qqlive.recycler.layout.impl.DefaultAdaptiveLayoutHelper;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.basic.component.ui.EmptyView;
import com.tencent.submarine.basic.component.ui.ErrorView;
import com.tencent.submarine.basic.mvvm.dataprovider.ModuleDataProvider;
import com.tencent.submarine.basic.mvvm.style.SectionLayoutLookup;
import com.tencent.submarine.basic.refreshmanager.swipetoloadlayout.FeedRecycleView;
import com.tencent.submarine.business.mvvm.logic.FeedPageLogic;
import com.tencent.submarine.rmonitor.OnMonitorScrollListener;

/**
 * feeds业务的通用fragment
 * 复写FeedsFragment的方法，提供通用的业务扩展方法
 */
public class UniversalFeedsFragment extends FeedsFragment {

    /**
     * EmptyView和ErrorView向上偏移的高度，单位：dp
     */
    private static final int EMPTY_ERROR_VIEW_OFFSET_UP = 20;
    private RecyclerView.OnScrollListener onScrollListener;

    /**
     * True once the visible bottom edge is within one view height of the end of the content.
     * Example: range 5000, extent 1920, height 1920 and offset 1200 give 3120 >= 3080, so loading
     * starts; at offset 1100 the sum is 3020 and it does not.
     */
    private boolean needLoadMore(@NonNull RecyclerView recyclerView) {
        int computeVerticalScrollRange = recyclerView.computeVerticalScrollRange();
        int computeVerticalScrollExtent = recyclerView.computeVerticalScrollExtent();
        int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
        return computeVerticalScrollOffset + computeVerticalScrollExtent >= computeVerticalScrollRange - recyclerView.getHeight();
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createRecyclerViewLayoutManager(@NonNull Context context, @NonNull ModuleDataProvider dataProvider) {
        SectionLayoutLookup layoutLookup = new SectionLayoutLookup(dataProvider);
        DefaultAdaptiveLayoutHelper layoutHelper = new DefaultAdaptiveLayoutHelper(layoutLookup);
        return new AdaptiveLayoutManager(layoutHelper, RecyclerView.VERTICAL);
    }

    public FeedPageLogic getFeedPageLogic() {
        // Throws ClassCastException if the page logic is not a FeedPageLogic.
        return (FeedPageLogic) getPageLogic();
    }

    @Override
    protected void handleDestroyView(FeedRecycleView recyclerView) {
        super.handleDestroyView(recyclerView);
        if (recyclerView != null) {
            // The listener is null if onInitRecyclerView never ran, and then removal is skipped.
            if (onScrollListener != null) {
                recyclerView.removeOnScrollListener(onScrollListener);
            }
        }
    }

    @Override
    protected void initEmptyView(@NonNull final EmptyView emptyView) {
        super.initEmptyView(emptyView);
        // Adds 40dp of bottom padding; initErrorView applies the same padding to the error view.
        emptyView.setPadding(0, 0, 0, AppUIUtils.dip2px(40));
    }

    @Override
    protected void initErrorView(@NonNull final ErrorView errorView) {
        super.initErrorView(errorView);
        errorView.setPadding(0, 0, 0, AppUIUtils.dip2px(40));
    }

    /**
     * 加载首页数据，并显示loading
     */
    @Override
    protected void loadFirstPage(@Nullable final Runnable callback) {
        super.loadFirstPage(callback);
        // Loading is shown after the superclass has started the first-page load.
        showLoading();
    }

    @Override
    protected void onInitRecyclerView(@NonNull RecyclerView recyclerView) {
        onScrollListener = new OnMonitorScrollListener(getRMonitorScene()) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scroll deltas go to onRecyclerViewScrolled in place of the monitor's own
                // onScrolled.
                onRecyclerViewScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    protected void onLoadFirstPageFinish(int type, int errorCode, String errorMsg, int sequenceNumber) {
        super.onLoadFirstPageFinish(type, errorCode, errorMsg, sequenceNumber);
        hideLoading();
    }

    protected void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy < 0) {
            //往上滑不执行动作
            return;
        }
        // All three checks are needed: without isLoadingNextPage, every scroll event near the
        // bottom would call loadNextPage again, and without hasNextPage it would keep calling it
        // after the last page.
        if (needLoadMore(recyclerView) && hasNextPage() && !isLoadingNextPage()) {
            loadNextPage(null);
        }
    }
}
