package com.tencent.qqlive.util;

import android.text.TextUtils;

import com.tencent.qqlive.mediaad.view.preroll.downloadguide.QAdBannerAdHelper;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPoster;
import com.tencent.qqlive.ona.protocol.jce.AdLinkInfo;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;

/**
 * Data of the in-video ads kept across requests: the video (vid) and live program (pid) whose ads were played
 * last, so that a continued play of the same video gets no ad again.
 */
public class QADInsideDataHelper {

    private static volatile String sLastPlayVid;
    private static volatile String sLastPlayPid;

    public static void setLastPlayVid(String vid) {
        sLastPlayVid = vid;
    }

    public static void setLastPlayPid(String pid) {
        sLastPlayPid = pid;
    }

    public static boolean isPlaySameVid(String vid) {
        return !TextUtils.isEmpty(vid) && vid.equals(sLastPlayVid);
    }

    /** Whether the ad's banner style is a split screen follow-up (8 video, 9 image), whose countdown has a view of its own. */
    public static boolean isSubmarineStyle(int adSubtype) {
        return adSubtype == 8 || adSubtype == 9;
    }

    public static boolean isPlaySamePid(String pid) {
        return !TextUtils.isEmpty(pid) && pid.equals(sLastPlayPid);
    }

    /** Each ad of the answer is skipped by itself (skip type 1), not the whole answer. */
    public static boolean isSkipOne(AdInsideVideoPoster videoPoster) {
        return videoPoster != null && videoPoster.skipType == 1;
    }

    /** The order's action opens a mini program game (action type 102). */
    public static boolean isMiniGame(AdOrderItem orderItem) {
        return orderItem != null && orderItem.adAction != null && orderItem.adAction.actionType == 102;
    }

    /** The banner's delay (ms) after the ad starts. */
    public static int getBannerShowTime(AdLinkInfo linkInfo) {
        return linkInfo == null ? 0 : Math.max(0, linkInfo.showTime);
    }

    /** How long (ms) the dynamic banner stays before it leaves. */
    public static int getBannerDisplayTime(AdLinkInfo linkInfo) {
        return linkInfo == null ? 0 : Math.max(0, linkInfo.displayTime);
    }

    /** The optimised landscape style of the submarine banners (a setting, off by default). */
    public static boolean isUseOptimizeStyleForLandscape() {
        return QAdInsideConfigHelper.enableSubmarineLandscapeOptimizeStyle();
    }

    /** The optimised portrait style of the submarine banners (a setting, off by default). */
    public static boolean isUseOptimizeStyleForPortrait() {
        return QAdInsideConfigHelper.enableSubmarinePortraitOptimizeStyle();
    }

    /** The ad shows a download banner in the optimised landscape style. */
    public static boolean isSubmarineForLandscapeOptimize(AdInsideVideoItem item) {
        return item != null && QAdBannerAdHelper.isSubmarineLandscapeVideoOptimizeController(item.bannerType);
    }

    /** The ad shows the selected-ad (portrait) banner in the optimised portrait style. */
    public static boolean isSubmarineForPortraitOptimize(AdInsideVideoItem item) {
        return item != null && item.bannerType == 7 && isUseOptimizeStyleForPortrait();
    }
}
