/*
 * Hosts the video library screen. It slides in from the bottom, places the header fragment and a
 * FramesetFragment built with VideoLibraryFragmentFactory into their containers, and asks
 * VideoLibraryViewModel to load data. The view model is scoped to this activity, and the child
 * fragments fetch it through requireActivity(), so they see whatever loadData publishes there. The
 * load result only drives the error view: any error type other than NO_ERROR shows it with a title
 * and the error code, and its retry button reloads. Touch dispatch and configuration changes are
 * forwarded to EventCollector for reporting.
 */
package com.tencent.submarine.business.videohub.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.basic.basicapi.net.NetworkUtil;
import com.tencent.submarine.basic.component.ui.ErrorView;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.frameset.FramesetFragment;
import com.tencent.submarine.business.framework.activity.BaseBusinessActivity;
import com.tencent.submarine.business.mvvm.model.ErrorType;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.videohub.R;
import com.tencent.submarine.business.videohub.api.VideoLibraryFragmentFactory;
import com.tencent.submarine.business.videohub.viewmodel.VideoLibraryViewModel;

import java.util.Map;

public class VideoLibraryActivity extends BaseBusinessActivity {

    private static final String TAG = VideoLibraryActivity.class.getName();

    private VideoLibraryViewModel mViewModel;
    private ErrorView mErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate, and finish() sets the matching exit
        // animation.
        overridePendingTransition(R.anim.translate_in_from_bottom, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_library);
        // Order matters: the view model must exist before loadData uses it, and bindViews must
        // assign mErrorView before setReport and loadData touch it.
        initViewModel();
        bindViews();
        initFragments();
        setReport();
        loadData();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so the slide-out animation applies to this closing transition.
        overridePendingTransition(0, R.anim.translate_out_from_top);
    }

    private void initViewModel() {
        // Scoped to this activity, so fragments that ask requireActivity() for the same class get
        // this same instance.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).
                get(VideoLibraryViewModel.class);
    }

    private void bindViews() {
        mErrorView = findViewById(R.id.error_view);
        // Retry reruns the whole load, which first hides the error view, and then reports the
        // click.
        mErrorView.setOnRetryClick(v -> {
            loadData();
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment headerFragment = VideoLibraryHeaderFragment.newInstance();
        Fragment framesetFragment = FramesetFragment.newInstance(VideoLibraryFragmentFactory.class);

        transaction.replace(R.id.header_container, headerFragment);
        transaction.replace(R.id.frameset_container, framesetFragment);
        // commitAllowingStateLoss lets the transaction go through even after state was saved, at
        // the cost that the change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    private void loadData() {
        // Hidden before each load so an error from an earlier attempt does not stay on screen
        // while the new load runs.
        hideErrorView();
        mViewModel.loadData((errorType, errorCode) -> onLoadDataCompleted(errorType, errorCode));
    }

    @SuppressLint("DefaultLocale")
    private void onLoadDataCompleted(int errorType, int errorCode) {
        QQLiveLog.i(TAG, String.format("load data completed: errorType=%d, errorCode=%d", errorType, errorCode));
        if (errorType != ErrorType.NO_ERROR) {
            showErrorView(errorType, errorCode);
        } else {
            hideErrorView();
        }
    }

    @SuppressLint("DefaultLocale")
    private void showErrorView(int errorType, int errorCode) {
        // Guard so a NO_ERROR call never makes the view visible.
        if (errorType == ErrorType.NO_ERROR) {
            return;
        }
        Resources resources = mErrorView.getResources();
        // Title choice: NO_DATA, or any other error while NetworkUtil.isMobileisConnected returns
        // true, gets the generic error text; only the remaining case gets the network error text.
        if (errorType == ErrorType.NO_DATA) {
            mErrorView.setTitle(resources.getString(R.string.common_error));
        } else if (NetworkUtil.isMobileisConnected(mErrorView.getContext())) {
            mErrorView.setTitle(resources.getString(R.string.common_error));
        } else {
            mErrorView.setTitle(resources.getString(R.string.network_error));
        }
        // Example: errorCode 1002 gives the error_code string, a space, then 1002.
        mErrorView.setSubtitle(String.format("%s %d", resources.getString(R.string.error_code), errorCode));
        mErrorView.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
    }

    private void setReport() {
        // Returns early if the layout had no error_view; otherwise the retry button gets the
        // report element id retry_btn and its element params are reset.
        if (mErrorView == null) {
            return;
        }
        View retryView = mErrorView.getRetryView();
        VideoReportUtils.setElementId(retryView, "retry_btn");
        VideoReportUtils.resetElementParams(retryView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The collector is told about the event before dispatch with a false result, then again
        // after dispatch with the real result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean result = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, result, false);
        return result;
    }

    @Override
    public boolean getFullScreenSwitch() {
        return false;
    }

    @NonNull
    @Override
    protected String getReportPageId() {
        return "page_tv_home";
    }

    @Nullable
    @Override
    protected Map<String, ?> getReportParams() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

}
