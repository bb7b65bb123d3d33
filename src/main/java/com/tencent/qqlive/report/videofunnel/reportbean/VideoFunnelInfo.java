package com.tencent.qqlive.report.videofunnel.reportbean;

import android.view.View;

import com.tencent.qqlive.playerinterface.QAdVideoInfo;

/**
 * What the video-ad funnel reports carry: the main video, the player view, the request id, how
 * long the ad answer took (ms), the ad's video format and the real scene of the request.
 */
public class VideoFunnelInfo {
    private QAdVideoInfo mQAdVideoInfo;
    private View mView;
    private String mRequestId;
    private long mAdReturnTime;
    private int mVideoFormat;
    private int mRealTimeSceneType;

    public QAdVideoInfo getQAdVideoInfo() {
        return mQAdVideoInfo;
    }

    public void setQAdVideoInfo(QAdVideoInfo videoInfo) {
        mQAdVideoInfo = videoInfo;
    }

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        mView = view;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public long getAdReturnTime() {
        return mAdReturnTime;
    }

    public void setAdReturnTime(long adReturnTime) {
        mAdReturnTime = adReturnTime;
    }

    public int getVideoFormat() {
        return mVideoFormat;
    }

    public void setVideoFormat(int videoFormat) {
        mVideoFormat = videoFormat;
    }

    public int getRealTimeSceneType() {
        return mRealTimeSceneType;
    }

    public void setRealTimeSceneType(int realTimeSceneType) {
        mRealTimeSceneType = realTimeSceneType;
    }
}
