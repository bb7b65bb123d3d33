/*
 * Post-roll ad (type 4) built on the normal request flow, with a QAdPostrollController and a
 * post-roll funnel reporter. Playback is held back until the main video ends:
 * handleAdPlayerPrepared does nothing until handleVideoComplete sets mIsVideoComplete. At that
 * point the ad starts if the player is ready, or, if the request is still in status 0 or 1, the
 * timeout path runs instead.
 */
package com.tencent.qqlive.mediaad.impl;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.mediaad.controller.QAdBaseVideoController;
import com.tencent.qqlive.mediaad.controller.QAdPostrollController;
import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.qadcore.task.IQAdTaskManager;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.devreport.OVBInsideDevReport;
import com.tencent.qqlive.report.videofunnel.reporter.PostVideoFunnelReporter;
import com.tencent.qqlive.util.adloadchecker.QAdLoadCheckerFactory;

/*
 * 片尾广告实现类
 */
public class QAdPostVideoImpl extends QAdNormalVideoImpl {
    /**
     * Set once by handleVideoComplete and never cleared here; it gates every call into the base
     * prepare logic.
     */
    private boolean mIsVideoComplete = false;

    public QAdPostVideoImpl(@NonNull Context context, @NonNull ViewGroup parentView,
                            IQAdTaskManager iqAdTaskManager) {
        super(context, parentView, iqAdTaskManager);
        // Replaces the reporter after the base constructor has finished.
        mVideoFunnelReporter = new PostVideoFunnelReporter();
    }

    /**
     * 检查是否需要加载广告
     */
    @Override
    public ErrorCode checkShouldLoadAd() {
        return QAdLoadCheckerFactory.buildLoadCheckerWithAdType(4).check(mContext, mQAdRequestInfo);
    }

    @Override
    public QAdBaseVideoController generateController() {
        return new QAdPostrollController(mContext, mIQAdTaskManager);
    }

    @Override
    public int getAdType() {
        return 4;
    }

    @Override
    protected synchronized void handleAdPlayerPrepared() {
        QAdLog.i(TAG, "handleAdPlayerPrepared in subclass 1, mIsVideoComplete = " + mIsVideoComplete);
        // A prepare that arrives before the main video ends is ignored; handleVideoComplete calls
        // this method again later.
        if (mIsVideoComplete && mQAdPlayerManager.isReadyToPlay()) {
            QAdLog.i(TAG, "handleAdPlayerPrepared in subclass 2, call super handleAdPlayerPrepared");
            super.handleAdPlayerPrepared();
        }
    }

    @Override
    protected void handleError101() {
        if (mQAdVideoController != null) {// 有且仅有片尾广告VideoController是QAdPostrollController的实例，所以可以这样处理
            ((QAdPostrollController) mQAdVideoController).informVideoFinished();
        }
    }

    @Override
    public synchronized void handleVideoComplete() {
        // Set before the status check, so a later prepare can still start playback.
        mIsVideoComplete = true;
        OVBInsideDevReport.reportQAdPostAdComplete();
        // Statuses 0 and 1 mean the request has not returned when the main video ends, so the
        // request timeout path is taken instead of playing.
        if (mQAdVideoStatus != 0 &&
                mQAdVideoStatus != 1) {
            // If the player is not ready yet, nothing happens here; the later prepare callback
            // sees mIsVideoComplete set and starts playback.
            if (mIsVideoComplete && mQAdPlayerManager.isReadyToPlay()) {
                QAdLog.i(TAG, "handleVideoComplete, ready to play");
                OVBInsideDevReport.reportQAdPostAdPrepare();
                handleAdPlayerPrepared();
            }
        } else {
            // 到片尾时广告请求还未返回
            QAdLog.i(TAG, "handleVideoComplete, request time out");
            handleAdRequestTimeout(mQAdVideoStatus);
        }
    }

    @Override
    public void onReceivedVideoAdResponse(@NonNull AdInsideVideoResponse videoResponse) {

    }

    @Override
    protected AdInsideVideoRequest makeRequest() {
        // Same builder as the mid-roll request, but with 2 in place of 4 as the type argument.
        return QAdVideoHelper.makeAdInsideVideoRequest(mContext, mQAdVideoInfo, mDefinition, mQAdUserInfo, mRequestId, 2, null);
    }
}
