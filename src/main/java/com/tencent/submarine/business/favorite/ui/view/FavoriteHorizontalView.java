/*
 * Shows the favorites list in a layout inflated into this ConstraintLayout and passes the list's
 * RecyclerView to a FavoriteViewModel, which fills the list and calls back into this view to show
 * the empty tip or the error panel. Construction order matters. The child views are looked up
 * first, because the view model's constructor already reads the container and may call
 * showEmptyView. Only after that is the adapter taken from the view model and set on the list.
 * Unlike the vertical variant, this view adds no scroll listener, so it only ever requests the
 * first page.
 */
package com.tencent.submarine.business.favorite.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
 * 收藏模块的UI视图
 */
public class FavoriteHorizontalView extends ConstraintLayout implements FavoriteBaseView {

    private static final String TAG = "FavoriteHorizontalScrollView";

    /**
     * Returned by getPageId and sent as the page_id parameter when the view model builds its first
     * request.
     */
    private static final String PARAMS_PAGE_ID_VAL = "feeds";

    private View mEmptyView;
    private ErrorView mErrorView;
    private ImageView mCloseImg;
    private RecyclerView mContentRV;
    private View mView;
    private FavoriteViewModel mViewModel;

    public FavoriteHorizontalView(Context context) {
        this(context, null);
    }

    public FavoriteHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mView = inflate(context, R.layout.layout_favorite_horizontal_view, this);
        initView();
        // 初始化MVVM相关的值
        mViewModel = new FavoriteViewModel(this);
        // Runs after the view model exists because the adapter comes from it. When the user is not
        // logged in, the view model has no page logic, so the adapter set here is null.
        initRecycleView();
    }

    /**
     * initView 初始化View
     */
    private void initView() {
        mEmptyView = findViewById(R.id.cl_empty_tips_text);
        mErrorView = findViewById(R.id.error_view);
        mCloseImg = findViewById(R.id.img_close);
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
        // Keeps no off-screen item views in the extra cache, so items scrolled out of view go
        // straight to the recycled pool.
        mContentRV.setItemViewCacheSize(0);
        mContentRV.setAdapter(mViewModel.getAdapter());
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

    @Override
    public void showErrorView(int errorType, int errorCode) {
        Resources resources = mErrorView.getResources();
        // The title separates two cases: a general failure when the connectivity check passes, and
        // a network failure otherwise.
        if (NetworkUtil.isMobileisConnected(mErrorView.getContext())) {
            mErrorView.setTitle(resources.getString(R.string.common_error));
        } else {
            mErrorView.setTitle(resources.getString(R.string.network_error));
        }

        // For example, error code 1001 gives the error_code label followed by a space and 1001.
        mErrorView.setSubtitle(String.format("%s %d", resources.getString(R.string.error_code), errorCode));
        mErrorView.setOnRetryClick(view -> {
            // Retry hides this panel and sends the first-page request again, then reports the
            // click to the event collector.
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


    @Override
    public String getPageId() {
        return PARAMS_PAGE_ID_VAL;
    }
}
