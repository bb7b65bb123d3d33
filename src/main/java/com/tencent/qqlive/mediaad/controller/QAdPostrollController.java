/*
 * Handles postroll ads on top of the normal video controller, with ad type 4 and its own report
 * controller. informVideoFinished decides what happens when the main video ends. If the request is
 * still loading, the ad is skipped with a request-timeout cause, which triggers the timeout funnel
 * report. After loading, only empty-ad error 101 sends an empty report and tears the controller
 * down.
 */
package com.tencent.qqlive.mediaad.controller;

import android.content.Context;

import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.mediaad.view.QAdBaseVideoView;
import com.tencent.qqlive.qadcore.task.IQAdTaskManager;

public class QAdPostrollController extends QAdNormalVideoController {

    public QAdPostrollController(Context context) {
        this(context, null);
    }

    public QAdPostrollController(Context context, IQAdTaskManager qAdTaskManager) {
        super(context, qAdTaskManager);
        TAG = QAdPostrollController.class.getSimpleName();

        // Replaces the report controller set up by the base constructor with the postroll one.
        mQAdReportController = new QAdPostrollReportController(context);
    }

    @Override
    protected void setAdType() {
        mAdType = 4;
    }

    public void informVideoFinished() {
        // 基础的逻辑处理，判断根据错误码等处理广告，目前只处理了空广告
        if (!mIsAdLoadingFinished) {
            // 加载过程中放弃后贴广告
            informAdSkipped(QAdBaseVideoView.SkipCause.REQUEST_TIMEOUT);
            return;
        }
        ErrorCode errorCode = mErrorCode;
        // Any other error, or none, leaves the controller alive here.
        if (errorCode != null && errorCode.getCode() == 101) {
            // 如果空广告则结束广告
            doEmptyReport(true);
            destroy();
        }


    }
}
