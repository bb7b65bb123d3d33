/*
 * Dialog panel that shows a short recommendation feed and fills the feed container contract for a
 * FavoriteViewModel created with this view. Construction inflates the layout, finds the child
 * views, creates the view model, binds its title and attaches its adapter. Each step reads fields
 * set by the one before it. The panel switches between a placeholder and the title plus list:
 * showEmpty hides the list, and updateLayoutHeight sizes and reveals it.
 */
package com.tencent.submarine.business.favorite.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import favoriteres.FavoriteIds;
import favoriteres.FavoriteLayouts;

import com.tencent.submarine.basic.swipetoloadlayout.FeedRecycleView;
import com.tencent.submarine.business.favorite.viewmodel.FavoriteViewModel;

import feedcontainer.FeedContainer;

import commonutils.DpUtils;

/**
 * 收藏推荐界面
 */
public class FavoriteRecommendDialogView extends LinearLayout implements FeedContainer {

    /**
     * Since inflate attaches the layout to this view, rootView is this view itself, and findViews
     * searches under it.
     */
    public View rootView;
    public View placeholderView;
    public TextView titleView;
    public FeedRecycleView recyclerView;

    public FavoriteViewModel viewModel;

    public FavoriteRecommendDialogView(Context context) {
        this(context, null);
    }

    public FavoriteRecommendDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteRecommendDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rootView = inflate(context, FavoriteLayouts.dialogLayout, this);
        findViews();

        // This must run after findViews, because bindViewModel writes into titleView and
        // initRecyclerView reads recyclerView.
        viewModel = new FavoriteViewModel(this);
        bindViewModel();
        initRecyclerView();
    }

    public final RecyclerView.LayoutManager createLayoutManager(@NonNull Context context) {
        return new LinearLayoutManager(context);
    }

    public final void initRecyclerView() {
        // Nested scrolling is turned off, descendant focus is blocked so no list item takes focus,
        // and the extra item view cache is set to zero.
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(createLayoutManager(recyclerView.getContext()));
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(0);

        // 设置数据源
        recyclerView.setAdapter(viewModel.getAdapter());
    }

    public final void findViews() {
        placeholderView = rootView.findViewById(FavoriteIds.placeholderId);
        titleView = rootView.findViewById(FavoriteIds.dialogTitleId);
        recyclerView = rootView.findViewById(FavoriteIds.recyclerId);
    }

    @Override
    public void onLoadFailed(int pageNum, int pageType) {
        showEmpty();
    }

    /**
     * Loading callbacks leave the views unchanged, so only showEmpty and updateLayoutHeight change
     * visibility.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void onLoadFinished() {
        // Dialog中暂不处理
    }

    @Override
    public void hideLoading() {
        // Dialog中暂不处理
    }

    @Override
    public void showEmpty() {
        placeholderView.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
    }

    /**
     * Height is a quarter of the measured width at 16:9, plus 40dp. For example, a width of 1080px
     * gives 1080 × 0.25 × 9/16 = 151.875, and 40dp at density 3 adds 120px, for 271.875, truncated
     * to 271. Before the list is measured, only the 40dp term remains. If the list has no layout
     * params, a wrap-content pair is created first.
     */
    public void updateLayoutHeight() {
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // 高度按四分之一宽度的16:9比例，再加40dp
        layoutParams.height = (int) (recyclerView.getMeasuredWidth() * 0.25 * 9.0 / 16.0 + DpUtils.dpToPx(40.0F));
        recyclerView.setLayoutParams(layoutParams);

        titleView.setVisibility(VISIBLE);
        recyclerView.setVisibility(VISIBLE);
        placeholderView.setVisibility(GONE);
    }

    @Override
    public String getPageId() {
        return "feeds";
    }

    @Override
    public String getPageType() {
        return "favorite_recommend";
    }

    @Override
    public String getRequestNum() {
        return "4";
    }

    @Override
    public FeedRecycleView getContentContainer() {
        return recyclerView;
    }

    /**
     * Nothing is bound without a view model, and the layout's own title stays when the view
     * model's title is empty.
     */
    public final void bindViewModel() {
        if (viewModel == null) {
            return;
        }

        String title = viewModel.getTitle();
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
    }
}
