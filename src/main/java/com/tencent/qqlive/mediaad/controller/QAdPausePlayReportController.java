/*
 * Reports pause-ad playback by reusing the base report controller, taking the played time from the
 * video info's played time and passing the event and player data with mVrParams to the shared VR
 * play report.
 */
package com.tencent.qqlive.mediaad.controller;

import android.content.Context;

import com.tencent.qqlive.playerinterface.QAdVideoInfo;
import com.tencent.qqlive.qadcommon.util.QAdPlayReportUtil;
import com.tencent.qqlive.qadcore.data.AdPlayerData;
import com.tencent.qqlive.qadutils.QAdLog;

public class QAdPausePlayReportController extends QAdBaseReportController {

    private static final String TAG = "QAdPausePlayReportController";
    public QAdPausePlayReportController(Context context) {
        super(context);
    }

    @Override
    protected long getVideoPlayedTime(QAdVideoInfo qAdVideoInfo) {
        // The played time is the time actually watched, not the full duration the postroll
        // controller uses.
        return qAdVideoInfo.getVideoPlayedTime();
    }

    @Override
    protected void vrPlayReport(int eventId, AdPlayerData adPlayerData) {
        QAdLog.d(TAG, "vrPlayReport,uvEventId:" + eventId + ",adPlayerData:" + adPlayerData);
        QAdPlayReportUtil.reportVrPlayReport(adPlayerData, eventId, mVrParams);
    }
}
