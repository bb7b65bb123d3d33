/*
 * Personal-page panel that lists recommended favorites and switches between loading, empty and
 * content states. The constructor only inflates the layout and finds views. initData must run
 * before the list works, since viewModel stays null until then. Tapping the empty view runs
 * initData again, which assigns a new view model and adapter. The adapter is refreshed on the main
 * thread whenever the configuration changes or the window gains focus.
 */
package com.tencent.submarine.business.favorite.ui.view;

import android.content.Context;
import android.content.res.Configuration;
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

import com.tencent.submarine.basic.component.ui.loading.LoadingWebpView;
import com.tencent.submarine.basic.swipetoloadlayout.FeedRecycleView;
import com.tencent.submarine.business.favorite.viewmodel.FavoriteViewModel;

import feedcontainer.FeedContainer;

import eventcollect.ActivityHooks;

import commonutils.MainThreadRunner;

/**
 * 收藏推荐界面
 */
public class FavoriteRecommendPersonalView extends LinearLayout implements FeedContainer {

    public final View rootView;
    public LinearLayout contentLayout;
    public TextView titleView;
    public TextView subtitleView;
    public FeedRecycleView recyclerView;
    public FavoriteEmptyView emptyView;
    public LoadingWebpView loadingView;

    public FavoriteViewModel viewModel;

    public FavoriteRecommendPersonalView(Context context) {
        this(context, null);
    }

    public FavoriteRecommendPersonalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteRecommendPersonalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rootView = inflate(context, FavoriteLayouts.personalLayout, this);
        findViews();
    }

    /**
     * Each call builds a new view model and replaces the field, so a retry from the empty view
     * starts from fresh state. The loading state is shown before the adapter is attached.
     */
    public void initData() {
        viewModel = new FavoriteViewModel(this);

        showLoading();

        initRecyclerView();
        bindViewModel();
    }

    public final RecyclerView.LayoutManager createLayoutManager(@NonNull Context context) {
        return new LinearLayoutManager(context);
    }

    public final void initRecyclerView() {
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(createLayoutManager(recyclerView.getContext()));
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(0);

        // 设置数据源
        recyclerView.setAdapter(viewModel.getAdapter());
    }

    public final void findViews() {
        titleView = rootView.findViewById(FavoriteIds.personalTitleId);
        contentLayout = rootView.findViewById(FavoriteIds.contentLayoutId);
        // The subtitle is looked up inside contentLayout, so the layout must contain contentLayout
        // for this lookup to work.
        subtitleView = contentLayout.findViewById(FavoriteIds.subtitleId);
        recyclerView = rootView.findViewById(FavoriteIds.recyclerId);
        loadingView = rootView.findViewById(FavoriteIds.loadingViewId);
        emptyView = rootView.findViewById(FavoriteIds.emptyViewId);

        // The retry runs between the hook's before and after calls, so click reporting brackets
        // it.
        emptyView.setOnClickListener(this::onEmptyClick);
    }


    private void onEmptyClick(View view) {
        ActivityHooks.getInstance().onViewClickBefore(view);
        initData();

        ActivityHooks.getInstance().onViewClickAfter(view);
    }

    @Override
    public void onLoadFailed(int pageNum, int pageType) {
        showEmpty();
    }

    /**
     * Hides the title, content, list and empty view, and shows only the spinner.
     */
    @Override
    public void showLoading() {
        titleView.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        emptyView.setVisibility(GONE);

        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    /**
     * Neither this method nor showContent touches the loading view, so the spinner stays until
     * hideLoading runs.
     */
    @Override
    public void showEmpty() {
        titleView.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }

    public void showContent() {
        titleView.setVisibility(VISIBLE);
        contentLayout.setVisibility(VISIBLE);
        recyclerView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshAdapter();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            refreshAdapter();
        }
    }

    /**
     * Posting through the main-thread runner makes the adapter notification happen on the UI
     * thread, whichever thread calls this.
     */
    public final void refreshAdapter() {
        MainThreadRunner.runOnMainThread(this::notifyAdapterChanged);
    }

    /**
     * Both checks let focus or configuration events that arrive before initData pass without
     * effect.
     */
    private void notifyAdapterChanged(){
        if(viewModel != null && viewModel.getAdapter() != null){
            viewModel.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public String getPageId() {
        return "user_center";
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
     * Unlike the dialog variant, this has no viewModel null check, so it must follow initData's
     * assignment. The title goes into the subtitle view.
     */
    public final void bindViewModel() {
        String title = viewModel.getTitle();
        if (!TextUtils.isEmpty(title) && subtitleView != null) {
            subtitleView.setText(title);
        }
    }
}
