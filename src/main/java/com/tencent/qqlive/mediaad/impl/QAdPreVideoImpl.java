/*
 * Specialises QAdNormalVideoImpl for ad type 1. It supplies the pre-roll funnel reporter, the load
 * check and controller for that type, and a request built by QAdVideoHelper. The hooks here only
 * supply parts; the load flow that calls them is in the base class.
 */
package com.tencent.qqlive.mediaad.impl;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.mediaad.controller.QAdBaseVideoController;
import com.tencent.qqlive.mediaad.controller.QAdPrerollController;
import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.qadcore.task.IQAdTaskManager;
import com.tencent.qqlive.report.videofunnel.reporter.PreVideoFunnelReporter;
import com.tencent.qqlive.util.adloadchecker.QAdLoadCheckerFactory;

/**
 * The pre-roll ad (type 1): asked for when the main video opens and played before it.
 */
public class QAdPreVideoImpl extends QAdNormalVideoImpl {
    private static final int PLAY_MODE_PRE = 1;

    public QAdPreVideoImpl(@NonNull Context context, @NonNull ViewGroup parentView, IQAdTaskManager iqAdTaskManager) {
        super(context, parentView, iqAdTaskManager);
        // Assigned after super, so the pre-roll reporter is in place before any load uses the
        // field.
        mVideoFunnelReporter = new PreVideoFunnelReporter();
    }

    @Override
    public ErrorCode checkShouldLoadAd() {
        // The checker is built for type 1, the same type getAdType returns, and it checks the
        // current request info in this context.
        return QAdLoadCheckerFactory.buildLoadCheckerWithAdType(1).check(mContext, mQAdRequestInfo);
    }

    @Override
    public QAdBaseVideoController generateController() {
        return new QAdPrerollController(mContext, mIQAdTaskManager);
    }

    @Override
    public int getAdType() {
        return 1;
    }

    @Override
    public void onReceivedVideoAdResponse(@NonNull AdInsideVideoResponse videoResponse) {
    }

    @Override
    protected AdInsideVideoRequest makeRequest() {
        // QAdVideoHelper fills in only the vid, the definition and the platform request id; the
        // user info and PLAY_MODE_PRE are passed in but not read.
        return QAdVideoHelper.makeAdInsideVideoRequest(mContext, mQAdVideoInfo, mDefinition, mQAdUserInfo, mRequestId,
                PLAY_MODE_PRE, null);
    }
}
