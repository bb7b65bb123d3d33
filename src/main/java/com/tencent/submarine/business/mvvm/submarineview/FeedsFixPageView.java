package com.tencent.submarine.business.mvvm.submarineview;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.submarinevm.BaseFeedsPosterGroupVM;
import com.tencent.submarine.business.mvvm.submarinevm.FeedsFixPageVM;
import com.tencent.submarine.business.report.VideoReportUtils;

/**
 * A poster-group card that switches between its content list and an error view according to the
 * VM's load results. It shows a next-page refresh button whose visibility the VM controls, and
 * forwards window attach and detach to a callback supplied by the VM. Binding installs the UI
 * state listener and wires both the refresh button and the error retry to onClickRefreshButton. It
 * then stores the callback.
 */
public class FeedsFixPageView extends BaseFeedsPosterGroupView<FeedsFixPageVM> {
    protected View mRefreshButton;
    /**
     * Null until the first bind, so attach and detach before that forward nothing.
     */
    private FeedsFixPageVM.NewDramaPageCallback mCallback;


    public FeedsFixPageView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mRefreshButton = findViewById(R.id.next_page_container);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCallback != null) {
            mCallback.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCallback != null) {
            mCallback.onDetachedFromWindow();
        }
    }

    private void showContent() {
        mErrorView.setVisibility(GONE);
        mRecyclerView.setVisibility(VISIBLE);
    }

    private void showErrorView() {
        // INVISIBLE rather than GONE keeps the list's space in the layout while the error view is
        // shown.
        mRecyclerView.setVisibility(INVISIBLE);
        mErrorView.setVisibility(VISIBLE);
    }

    @Override
    public void bindViewModel(FeedsFixPageVM feedsPageVM) {
        super.bindViewModel(feedsPageVM);
        feedsPageVM.setUiStateChangeListener(new BaseFeedsPosterGroupVM.UiStateChangeListener() {
            @Override
            public void onLoadFinished(Boolean isSuccess) {
                if (isSuccess) {
                    showContent();
                    // Poster exposure reporting runs off the calling thread through the shared
                    // thread manager, and only after a successful load.
                    SubmarineThreadManager.getInstance().execTask(() -> doReportPosterLister(true));
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onRefreshButtonUpdate(Boolean hasFixPageInit) {
                if (mRefreshButton != null) {
                    mRefreshButton.setVisibility(hasFixPageInit ? VISIBLE : INVISIBLE);
                }
            }
        });
        // The listener only covers later changes, so the current VM's state is applied here at
        // bind time.
        mRefreshButton.setVisibility(feedsPageVM.hasNextPageInit() ? VISIBLE : INVISIBLE);
        mRefreshButton.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            // The refresh click is reported as a page event before the VM is asked to refresh.
            VideoReportUtils.reportEvent("clck", null, ReportParamMap.of("dt_pgid", "page_new_drama_home", "eid", "refresh"));
            feedsPageVM.onClickRefreshButton();
            EventCollector.getInstance().onViewClicked(v);
        });
        // The retry view is forced visible; retry triggers the same refresh as the button, without
        // the extra report event.
        mErrorView.getRetryView().setVisibility(VISIBLE);
        mErrorView.setOnRetryClick(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            feedsPageVM.onClickRefreshButton();
            EventCollector.getInstance().onViewClicked(v);
        });
        mCallback = feedsPageVM.getCallback();
    }
}
