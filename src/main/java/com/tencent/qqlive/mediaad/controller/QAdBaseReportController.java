package com.tencent.qqlive.mediaad.controller;

import android.content.Context;

import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.playerinterface.QAdVideoInfo;
import com.tencent.qqlive.qadcore.data.AdPlayerData;

import java.util.HashMap;
import java.util.Map;

/**
 * The play reports of an in-video ad: when its video starts (event 1) and ends (event 2), with how
 * far it played and how far the main video had played (each kind of ad says which time counts).
 */
public abstract class QAdBaseReportController {
    public static final int EVENT_PLAY_START = 1;
    public static final int EVENT_PLAY_END = 2;

    protected final Context mContext;
    protected Map<String, String> mVrParams = new HashMap<>();

    public QAdBaseReportController(Context context) {
        mContext = context;
    }

    protected abstract long getVideoPlayedTime(QAdVideoInfo qAdVideoInfo);

    protected abstract void vrPlayReport(int eventId, AdPlayerData adPlayerData);

    public void reportPlay(int eventId, AdInsideVideoItem item, long playedMs, QAdVideoInfo videoInfo) {
        mVrParams = new HashMap<>();
        if (item != null && item.orderItem != null) {
            mVrParams.put("ad_order_id", item.orderItem.orderId);
        }
        if (videoInfo != null) {
            mVrParams.put("vid", videoInfo.getVid());
            mVrParams.put("video_played_time", String.valueOf(getVideoPlayedTime(videoInfo)));
        }
        AdPlayerData data = new AdPlayerData();
        if (item != null && item.videoItem != null) {
            data.mAdVid = item.videoItem.vid;
            data.mTotalTime = item.videoItem.duration * 1000L;
        }
        data.mCurrentTime = playedMs;
        data.mRealPlayTime = playedMs;
        vrPlayReport(eventId, data);
    }
}
