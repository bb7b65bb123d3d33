package com.tencent.qqlive.mediaad.controller;

import android.content.Context;

import com.tencent.qqlive.playerinterface.QAdVideoInfo;
import com.tencent.qqlive.qadcommon.util.QAdPlayReportUtil;
import com.tencent.qqlive.qadcore.data.AdPlayerData;

/**
 * The play reports of a pre-roll ad: the main video's played time is where it was to start.
 */
public class QAdPrerollReportController extends QAdBaseReportController {
    public QAdPrerollReportController(Context context) {
        super(context);
    }

    @Override
    protected long getVideoPlayedTime(QAdVideoInfo qAdVideoInfo) {
        return qAdVideoInfo.getVideoPlayedTime();
    }

    @Override
    protected void vrPlayReport(int eventId, AdPlayerData adPlayerData) {
        QAdPlayReportUtil.reportVrPlayReport(adPlayerData, eventId, mVrParams);
    }
}
