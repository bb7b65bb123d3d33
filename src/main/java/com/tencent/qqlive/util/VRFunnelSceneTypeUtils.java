package com.tencent.qqlive.util;

import com.tencent.qqlive.playerinterface.QAdVideoInfo;
import com.tencent.qqlive.report.videofunnel.reportbean.VideoFunnelInfo;

/**
 * The real scene of an ad request in the video funnel report: 1 when the video plays from its
 * start, 2 when it goes on from where it was left.
 */
public class VRFunnelSceneTypeUtils {
    public static void initRealTimeSceneType(VideoFunnelInfo funnelInfo) {
        if (funnelInfo == null) {
            return;
        }
        QAdVideoInfo videoInfo = funnelInfo.getQAdVideoInfo();
        funnelInfo.setRealTimeSceneType(videoInfo != null && videoInfo.getVideoPlayedTime() > 0 ? 2 : 1);
    }
}
