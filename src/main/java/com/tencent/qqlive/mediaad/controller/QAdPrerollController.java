package com.tencent.qqlive.mediaad.controller;

import android.content.Context;

import com.tencent.qqlive.qadcore.task.IQAdTaskManager;

/**
 * The controller of the pre-roll ad (type 1), with the pre-roll play reports.
 */
public class QAdPrerollController extends QAdNormalVideoController {
    public QAdPrerollController(Context context, IQAdTaskManager qAdTaskManager) {
        super(context, qAdTaskManager);
        mQAdReportController = new QAdPrerollReportController(context);
    }

    @Override
    protected void setAdType() {
        mAdType = 1;
    }
}
