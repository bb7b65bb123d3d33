/*
 * Shows the favorites list like the horizontal variant but adds paging: a scroll listener asks the
 * FavoriteViewModel for the next page once the list is scrolled near its end. The view model is
 * built after the child views are found, because its constructor reads the list container and may
 * show the empty tip. The adapter is set only afterwards because it comes from the view model. The
 * view model switches the empty and error states through the FavoriteBaseView methods, and retry
 * from the error panel restarts the first-page request.
 */
package com.tencent.submarine.business.favorite.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.basic.basicapi.net.NetworkUtil;
import com.tencent.submarine.basic.component.ui.ErrorView;
import com.tencent.submarine.business.favorite.R;
import com.tencent.submarine.business.favorite.viewmodel.FavoriteViewModel;

/**
 * 收藏模块收藏页
 */
public class FavoriteVerticalView extends ConstraintLayout implements FavoriteBaseView {

    /**
     * Returned by getPageId and sent as the page_id parameter of the favorites request.
     */
    private static final String PARAMS_PAGE_ID_VAL = "user_center";

    private View mEmptyView;
    private ErrorView mErrorView;
    private RecyclerView mContentRV;
    private FavoriteViewModel mViewModel;

    public FavoriteVerticalView(Context context) {
        this(context, null);
    }

    public FavoriteVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_favorite_vertical_view, this);
        initView();
        // 初始化MVVM相关的值
        mViewModel = new FavoriteViewModel(this);
        initRecycleView();
    }

    /**
     * initView 初始化View
     */
    private void initView() {
        mEmptyView = findViewById(R.id.ll_favorite_empty_view);
        mErrorView = findViewById(R.id.error_view);
        mContentRV = findViewById(R.id.feeds_recycle_view);
    }

    /**
     * 初始化RecycleView
     */
    private void initRecycleView() {
        mContentRV.setClipToPadding(false);
        mContentRV.setLayoutManager(createRecyclerViewLayoutManager(mContentRV.getContext()));
        mContentRV.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mContentRV.setNestedScrollingEnabled(false);
        mContentRV.setItemViewCacheSize(0);
        mContentRV.setAdapter(mViewModel.getAdapter());
        mContentRV.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                onRecyclerViewScrolled(recyclerView, dx, dy);
            }

            @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) { }
        });
    }

    /**
     * onRecyclerViewScrolled RecycleView滚动事件
     * @param recyclerView  {@link RecyclerView} RecycleView
     * @param dx dx
     * @param dy dy
     */
    protected void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
        // 向上滚动时不加载更多
        if (dy < 0) {
            return;
        }

        // All three checks must hold. The list must be near its end. The view model must still
        // report a next page, which is false when the user was not logged in and no page logic
        // exists. No next-page request may be outstanding. A dy of zero is not filtered above, so
        // a scroll callback with no movement can also start loading.
        if (needLoadMore(recyclerView) && mViewModel.hasNextPage() && !mViewModel.isLoadingNextPage()) {
            mViewModel.loadNextPage();
        }
    }

    /**
     * needLoadMore 是否需要加载更多
     * @param recyclerView {@link RecyclerView} RecycleView
     * @return 是否需要加载更多
     */
    private boolean needLoadMore(RecyclerView recyclerView) {
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        int offset = recyclerView.computeVerticalScrollOffset();
        // Loading starts once the bottom of the visible window is within one view height of the
        // content end. For example, range 5000, extent 1000, height 1000 and offset 3000 give 4000
        // >= 4000, so loading starts one screen before the true bottom.
        return offset + extent >= range - recyclerView.getHeight();
    }

    /**
     * 创建RecyclerView管理器
     * @param context Context
     * @return LayoutManager
     */
    @NonNull
    protected RecyclerView.LayoutManager createRecyclerViewLayoutManager(@NonNull Context context) {
        return new LinearLayoutManager(context);
    }

    @Override
    public void showEmptyView() {
        mContentRV.setVisibility(GONE);
        mEmptyView.setVisibility(VISIBLE);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void showErrorView(int errorType, int errorCode) {
        Resources resources = mErrorView.getResources();
        if (NetworkUtil.isMobileisConnected(mErrorView.getContext())) {
            mErrorView.setTitle(resources.getString(R.string.common_error));
        } else {
            mErrorView.setTitle(resources.getString(R.string.network_error));
        }

        // The subtitle is the error_code label, a space and the numeric code.
        mErrorView.setSubtitle(String.format("%s %d", resources.getString(R.string.error_code), errorCode));
        mErrorView.setOnRetryClick(view -> {
            // Retry hides the panel and requests the first page again before reporting the click.
            this.mViewModel.retryLoadFirstPage();
            EventCollector.getInstance().onViewClicked(view);
        });
        mErrorView.setVisibility(VISIBLE);

    }

    @Override
    public void hideErrorView() {
        if (mErrorView != null && mErrorView.getVisibility() == VISIBLE) {
            mErrorView.setVisibility(GONE);
        }
    }

    @Override
    public RecyclerView getContentContainer() {
        return mContentRV;
    }

    public FavoriteViewModel getViewModel() {
        // Lets a caller register a first-page callback. The first request is already sent in the
        // constructor, so a callback registered later only sees a first-page result that arrives
        // after registration.
        return mViewModel;
    }

    @Override
    public String getPageId() {
        return PARAMS_PAGE_ID_VAL;
    }

}
