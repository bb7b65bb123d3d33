package com.tencent.qqlive.mediaad.impl;

import android.content.Context;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoRequest;
import com.tencent.qqlive.ona.protocol.jce.AdVideoInfo;
import com.tencent.qqlive.ona.protocol.jce.AdVideoPlatformInfo;
import com.tencent.qqlive.playerinterface.QAdUserInfo;
import com.tencent.qqlive.playerinterface.QAdVideoInfo;

import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 贴片/锚点广告请求与回包的公共处理。
 */
public class QAdVideoHelper {
    /** The anchor-ad type of an ad played on a cast (DLNA) device. */
    public static final int AD_TYPE_CAST_DLNA = 6;
    private static final int MAX_CACHED_RESPONSES = 8;
    /** The latest roll-ad answers by the id of their request, oldest dropped first. */
    private static final Map<Integer, AdInsideVideoResponse> sResponseCache = new LinkedHashMap<Integer, AdInsideVideoResponse>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, AdInsideVideoResponse> eldest) {
            return size() > MAX_CACHED_RESPONSES;
        }
    };

    /** The platform part of a request, carrying the id the reports of its answer encrypt. */
    public static AdVideoPlatformInfo setAdVideoPlatformInfoToRequest(String requestId) {
        AdVideoPlatformInfo info = new AdVideoPlatformInfo();
        info.requestId = requestId;
        return info;
    }

    public static boolean isDlnaAdType(AdAnchorItem anchorItem) {
        return anchorItem != null && anchorItem.adType == AD_TYPE_CAST_DLNA;
    }

    /**
     * The roll-ad request for the main video: its vid and definition, and the request id. The
     * request has no place for the play mode (2 post-roll, 4 mid-roll) or extra parameters.
     */
    public static AdInsideVideoRequest makeAdInsideVideoRequest(Context context, QAdVideoInfo videoInfo,
            String definition, QAdUserInfo userInfo, String requestId, int playMode, Map<String, String> extra) {
        AdInsideVideoRequest request = new AdInsideVideoRequest();
        AdVideoInfo adVideoInfo = new AdVideoInfo();
        if (videoInfo != null && videoInfo.getVid() != null) {
            adVideoInfo.vid = videoInfo.getVid();
        }
        if (definition != null) {
            adVideoInfo.defn = definition;
        }
        request.adVideoInfo = adVideoInfo;
        request.adVideoPlatformInfo = setAdVideoPlatformInfoToRequest(requestId);
        return request;
    }

    /** Readies the ad config for a request of the viewer; the user info carries nothing a request reads yet. */
    public static void setQAdConfig(QAdUserInfo userInfo) {
    }

    /** The request info of a roll-ad request of the ad type (the load checks read it). */
    public static QAdRequestInfo createRequestInfo(AdInsideVideoRequest request, String requestId, long videoDuration,
            int adType) {
        QAdRequestInfo requestInfo = new QAdRequestInfo();
        requestInfo.mAdType = adType;
        requestInfo.adVideoInfo = request == null ? null : request.adVideoInfo;
        return requestInfo;
    }

    /** The wall-clock time (ms) the player is told an ad request was sent or loaded at. */
    public static long getCurrentTimeInfo() {
        return System.currentTimeMillis();
    }

    /** Notes whether a request is a preload or an offline one for its VR reports (the request carries no such flag). */
    public static void setExtraVrReport(AdInsideVideoRequest request, boolean isPreload, boolean isOffline) {
        QAdLog.i("QAdVideoHelper", "request extra vr: preload=" + isPreload + ", offline=" + isOffline);
    }

    public static void saveRequestCache(int requestId, AdInsideVideoResponse response) {
        synchronized (sResponseCache) {
            sResponseCache.put(requestId, response);
        }
    }

    /** The page values that go with an ad request's context, as text; null values are left out. */
    public static Map<String, String> getAdRequestContextExtraMap(Map<String, Object> pageInfo) {
        Map<String, String> extra = new java.util.HashMap<>();
        if (pageInfo != null) {
            for (Map.Entry<String, Object> entry : pageInfo.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    extra.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return extra;
    }
}
