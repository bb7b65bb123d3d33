/*
 * Shows a vertical RecyclerView of vector-layout cards fed by a list view model, with
 * pull-to-refresh and load-more run by a RefreshLogic on the swipe layout. Results reach
 * onResultData through LiveData: a first-page result clears the stored cards and the adapter, then
 * shows an error view, an empty view or the cards, while a successful next-page result appends
 * only cards not already held. Scrolling, and a delayed pass after each append, make every
 * attached VLCardView recompute its visible bounds.
 */
package com.tencent.submarine.vectorlayout.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.helper.CollectionHelper;
import com.tencent.submarine.basic.component.ui.HeaderAndFooterAdapter;
import com.tencent.submarine.basic.component.ui.swipetoloadlayout.footer.LoadMoreLinearFooter;
import com.tencent.submarine.basic.component.ui.swipetoloadlayout.header.RefreshLinearHeader;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.refreshmanager.RefreshLogic;
import com.tencent.submarine.basic.refreshmanager.swipetoloadlayout.SwipeToLoadLayout;
import com.tencent.submarine.business.qualityreport.QualityReport;
import com.tencent.submarine.vectorlayout.R;
import com.tencent.submarine.vectorlayout.adapter.VLCommonAdapter;
import com.tencent.submarine.vectorlayout.viewmodel.VLCommonViewModel;
import com.tencent.submarine.vectorlayout.viewmodel.VLListViewModel;
import com.tencent.submarine.vectorlayout.viewmodel.VLRequestStatus;
import com.tencent.vectorlayout.VLCard;
import com.tencent.vectorlayout.VLCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import trpc.vector_layout.page_view.Card;

/**
 * RecyclerView容器基类
 */
public abstract class VLListViewFragment extends VLCommonFragment {
    private static final String TAG = "VLListViewFragment";
    /**
     * Sentinel from getFooterViewRes meaning no footer; initRecyclerView then sets the card
     * adapter on the list directly instead of wrapping it.
     */
    private static final int INVALIDATE_RES_ID = -1;

    protected SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;

    /**
     * Adapter holding the card data; when a footer is used it sits inside a
     * HeaderAndFooterAdapter, so its item count excludes the footer.
     */
    private VLCommonAdapter vlCommonAdapter;

    protected RefreshLogic refreshLogic;
    /**
     * Limits the bundle-failure quality report in showEmptyView to once per fragment instance.
     */
    private boolean hasReportVLBundleLoadFailed;
    /**
     * Stays null unless a subclass supplies a footer layout; it is inflated as GONE, so showing it
     * is left to the subclass.
     */
    protected View footerView;

    @Override
    protected int getVLContentLayoutId() {
        return R.layout.fragment_vl_list;
    }

    @Override
    protected void initVLContentViews(View rootView) {
        swipeToLoadLayout = rootView.findViewById(R.id.vl_swipe_to_load_layout);
        initRecyclerView(rootView);
    }

    @Override
    protected void initViewModel() {
        // The provider is scoped to this fragment and the observer to its lifecycle, so results
        // reach onResultData only while the fragment is at least started.
        vlCommonViewModel = new ViewModelProvider(this).
                get(getViewModelClass());
        vlCommonViewModel.getVLCardResultLiveData().observe(this, this::onResultData);
    }

    /**
     * Handles each view-model result; the request status picks between replacing the list (first
     * page) and appending to it (next page), and a next-page error changes nothing beyond the
     * refresh state.
     */
    private void onResultData(VLCommonViewModel.VLResultData resultData) {
        QQLiveLog.i(TAG, "initViewModel onChanged type: " + resultData.getErrorType() +
                ", dataSize: " + resultData.getCardList());
        // This runs before any branch, so refreshing and loading-more stop even on errors. A
        // status 1 result reads item counts after clearCards empties the adapter.
        if (resultData.getRequestStatus() != VLRequestStatus.FIRST_REQUEST) {
            updateRefreshLogicStatus();
        }
        if (resultData.getRequestStatus() == VLRequestStatus.FIRST_REQUEST) {
            hideLoadingView();
            clearCards();
            // With the adapter now empty, isFirstPageLoadFinished is true, so it is the
            // pull-to-refresh animation that gets stopped.
            updateRefreshLogicStatus();
            switch (resultData.getErrorType()) {
                case 2:
                    showErrorView(2, resultData.getErrorCode());
                    break;
                case 1:
                    // With error type 1 the empty view shows only for an empty list; otherwise the
                    // cleared list stays blank.
                    if (CollectionHelper.isEmpty(resultData.getCardList())) {
                        showEmptyView();
                    }
                    break;
                case 0:
                    // Stored in the view model first so later pages are deduplicated against this
                    // page too.
                    getVM().getCards().addAll(resultData.getCardList());
                    handleVLCardDataList(resultData.getCardList());
                    onFirstRequestFinish();
                    break;
                default:
                    break;
            }
        } else if (resultData.getRequestStatus() == VLRequestStatus.NEXT_REQUEST
                && resultData.getErrorType() == 0) {
            // Deduplication uses Card equality against cards already held: stored [A, B] and a
            // page [B, C] append only C. Repeats within one page are not checked against each
            // other.
            HashSet<Card> cardHashSet = new HashSet<>(getVM().getCards());
            ArrayList<Card> newCardCache = new ArrayList<>();
            for (Card card : resultData.getCardList()) {
                if (!cardHashSet.contains(card)) {
                    newCardCache.add(card);
                }
            }
            getVM().getCards().addAll(newCardCache);
            vlCommonAdapter.appendVLCardData(parseVLCardDataList(newCardCache));
            // Refreshes visible bounds once the appended cards have had time to lay out, without
            // waiting for the user to scroll.
            update();
        }
    }

    private void update() {
        // After 700 ms, walks the attached children from last to first; children that are not
        // VLCardView, such as a footer, are skipped.
        HandlerUtils.postDelayed(() -> {
            for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
                View child = recyclerView.getChildAt(i);
                if (child instanceof VLCardView) {
                    ((VLCardView) child).notifyVisibleBoundsChanged();
                }
            }
        }, 700);
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.swipe_target);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        vlCommonAdapter = new VLCommonAdapter();
        // Without a footer resource the card adapter is set directly; otherwise it is wrapped so
        // the footer appears after the last card.
        if (getFooterViewRes() == INVALIDATE_RES_ID) {
            recyclerView.setAdapter(vlCommonAdapter);
        } else {
            HeaderAndFooterAdapter headerAndFooterAdapter = new HeaderAndFooterAdapter(vlCommonAdapter);
            footerView = LayoutInflater.from(getContext()).inflate(getFooterViewRes(), recyclerView, false);
            footerView.setVisibility(View.GONE);
            headerAndFooterAdapter.addFooterView(footerView);
            recyclerView.setAdapter(headerAndFooterAdapter);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 更新矢量化卡片的可见区域
                for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
                    View child = recyclerView.getChildAt(i);
                    if (child instanceof VLCardView) {
                        ((VLCardView) child).notifyVisibleBoundsChanged();
                        QQLiveLog.i(TAG, "onScrolled notifyVisibleBoundsChanged: " + i);
                    }
                }
            }
        });

        // VR: 开启滑动曝光
        VideoReport.enableScrollExposureReport(recyclerView, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The disable flags are read here, so the header, footer and listeners reflect their
        // values at this moment.
        initRefreshLogic();
    }

    private void initRefreshLogic() {
        refreshLogic = new RefreshLogic
                .Builder(swipeToLoadLayout)
                .setHeaderView(getRefreshHeaderView())
                .setRefreshListener(getRefreshListener())
                .setFooterView(getLoadMoreFooterView())
                .setLoadMoreListener(getLoadMoreListener())
                .build();
        // Load-more starts off; updateRefreshLogicStatus turns it on only when the view model
        // reports another page.
        refreshLogic.disableLoadMore();
    }

    @Override
    protected void showCardArrayListData(ArrayList<VLCard> cards) {
        hideErrorAndEmptyView();
        if (CollectionHelper.isEmpty(cards) || vlCommonAdapter == null) {
            showEmptyView();
        } else {
            vlCommonAdapter.setVLCardData(cards);
        }
    }

    @Override
    protected void hideErrorAndEmptyView() {
        super.hideErrorAndEmptyView();
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showErrorView(int type, int reasonCode) {
        super.showErrorView(type, reasonCode);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();

        // VL 包加载失败时上报一次
        if (!hasReportVLBundleLoadFailed && !vlBundleLoadSuccess) {
            hasReportVLBundleLoadFailed = true;
            Map<String, String> faceDetectDataMap = new HashMap<>(1);
            faceDetectDataMap.put("business_error", "vlbundle_search_result_error");
            QualityReport.reportQualityEvent("business_error_report", faceDetectDataMap);
        }

        if (recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateRefreshLogicStatus() {
        // Creates the refresh logic on demand if it is still missing.
        if (refreshLogic == null) {
            initRefreshLogic();
        }

        // An empty adapter means the first page was just handled, so refreshing stops; with cards
        // already listed, the load-more footer stops instead.
        if (isFirstPageLoadFinished()) {
            refreshLogic.stopRefreshing();
        } else {
            refreshLogic.stopLoadingMore();
        }

        if (vlCommonViewModel.hasNextPage()) {
            refreshLogic.enableLoadMore();
        } else {
            refreshLogic.disableLoadMore();
        }
    }

    @Override
    protected abstract Map getElementReportParams();

    /**
     * Hook run after a successful first page has been stored and shown; empty by default.
     */
    protected void onFirstRequestFinish() {
    }

    /**
     * Subclasses return a layout id here to get a hidden footer below the cards.
     */
    protected int getFooterViewRes() {
        return INVALIDATE_RES_ID;
    }

    private RefreshLogic.IOnLoadMoreListener getLoadMoreListener() {
        // A null listener leaves load-more unwired when disableLoadMore is set; the footer getter
        // follows the same flag.
        return disableLoadMore ? null : this::loadNextPage;
    }

    protected View getLoadMoreFooterView() {
        return disableLoadMore ? null : new LoadMoreLinearFooter(getActivity());
    }

    protected RefreshLogic.IOnRefreshListener getRefreshListener() {
        return disablePullRefresh ? null : this::loadFirstPage;
    }

    protected View getRefreshHeaderView() {
        return disablePullRefresh ? null : new RefreshLinearHeader(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (vlCommonAdapter != null) {
            vlCommonAdapter.destroyCards();
        }
        QQLiveLog.i(TAG, "onDestroyView");
    }

    private boolean isFirstPageLoadFinished() {
        // True when there is no adapter or it holds no cards; the footer, living in the wrapper,
        // is not counted.
        return vlCommonAdapter == null || vlCommonAdapter.getItemCount() == 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void notifyDataSetChanged() {
        if (recyclerView == null) {
            return;
        }
        QQLiveLog.i(TAG, "notifyDataSetChanged");
        // Requests a fresh layout from each attached VLCardView only; the adapter is not notified,
        // so bound data stays as it is.
        for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof VLCardView) {
                child.requestLayout();
            }
        }
    }

    @Override
    public void refreshContent() {
        HandlerUtils.post(() -> {
            View rootView = getView();
            if (rootView != null) {
                rootView.requestLayout();
            }
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
            notifyDataSetChanged();
        });
    }

    /**
     * Bound as the pull-to-refresh listener; shows the loading view, then asks the model for the
     * first page with the fragment's pageRequestParam.
     */
    protected void loadFirstPage(Runnable runnable, Map<String, String> params, int requestContentType) {
        QQLiveLog.i(TAG, "loadFirstPage");
        showLoadingView();
        vlCommonViewModel.loadVLFirstPage(pageRequestParam);
    }

    @Override
    protected void doLoadVLFirstPage() {
        vlCommonViewModel.loadVLFirstPage(pageRequestParam);
    }

    @Override
    protected void doLoadNextPage(Map<String, String> pageRequestParam) {
        if (!vlCommonViewModel.hasNextPage()) {
            QQLiveLog.i(TAG, "loadNextPage invalid");
            return;
        }
        vlCommonViewModel.loadVLNextPage();
    }

    @Override
    protected void doRetryLoadVLFirstPage() {
        vlCommonViewModel.retryLoadVLFirstPage();
    }

    private VLListViewModel getVM() {
        // The cast holds because getViewModelClass returns VLListViewModel; a subclass returning
        // another model type would make this throw ClassCastException.
        return (VLListViewModel) vlCommonViewModel;
    }

    private void clearCards() {
        // Both lists are emptied together so the next page is not deduplicated against stale
        // cards.
        getVM().getCards().clear();
        vlCommonAdapter.setVLCardData(null);
    }

    @Override
    protected Class<? extends VLCommonViewModel> getViewModelClass() {
        return VLListViewModel.class;
    }
}
