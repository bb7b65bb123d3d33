/*
 * Video library tab page that times each feed request and reports it. Each first-page or next-page
 * load records a start under its sequence number in RequestTimeRecorder, with type 1 or 2. The
 * matching finish callback ends that record and, when one is found, sends it to
 * ServiceReportHelper.doFindMovieReport. The tab title from the arguments names the
 * scroll-monitoring scene.
 */
package com.tencent.submarine.business.mvvm.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.submarine.business.servicereport.ServiceReportHelper;
import com.tencent.submarine.business.servicereport.entity.PBRequestReportParams;

import java.util.Map;

/**
 * 片库tab页面，通用fragment
 */
public class VideoLibraryFeedsFragment extends UniversalFeedsFragment {

    private String tabName;

    private void doRequestFinish(int errorCode, String errorMsg, int sequenceNumber) {
        PBRequestReportParams requestReportParams = RequestTimeRecorder.endRequest(sequenceNumber, errorCode, errorMsg);
        if (requestReportParams != null) {
            ServiceReportHelper.doFindMovieReport(requestReportParams);
        }
    }


    @Override
    protected String getRMonitorScene() {
        // If no tab_title argument was set, tabName is null and the label ends in "null".
        return "片库滑动-" + tabName;
    }

    @Override
    protected void loadFirstPageInternal(@Nullable Runnable callback, int sequenceNumber, @Nullable Map<String, String> requestParams, int tipsInfo) {
        super.loadFirstPageInternal(callback, sequenceNumber, requestParams, tipsInfo);
        // Timing starts after super returns, so any work done synchronously inside it is not
        // counted.
        RequestTimeRecorder.startRequest(sequenceNumber, 1);
    }

    @Override
    protected void loadNextPageInternal(@Nullable Runnable callback, int sequenceNumber) {
        super.loadNextPageInternal(callback, sequenceNumber);
        RequestTimeRecorder.startRequest(sequenceNumber, 2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            tabName = arguments.getString("tab_title");
        }
    }

    @Override
    protected void onLoadFirstPageFinish(int type, int errorCode, String errorMsg, int sequenceNumber) {
        super.onLoadFirstPageFinish(type, errorCode, errorMsg, sequenceNumber);
        // A finish with no matching start, such as a repeated callback, gets null from endRequest
        // and nothing is reported.
        doRequestFinish(errorCode, errorMsg, sequenceNumber);
    }

    @Override
    protected void onLoadNextPageFinish(int type, int errorCode, String errorMsg, int sequenceNumber) {
        super.onLoadNextPageFinish(type, errorCode, errorMsg, sequenceNumber);
        doRequestFinish(errorCode, errorMsg, sequenceNumber);
    }
}
