/*
 * Connects feed page responses and feed requests to the ad refresh utilities. handleAdFresh pulls
 * the ad response info out of a page response's extra data and hands its fresh list to
 * QAdRefreshUtils under a page id. buildAdRequestContextInfo packs a newly built ad request
 * context for a page id into a protobuf Any. Both methods fall back to the home feed page id when
 * none is given, so calls without a page id share the home feed's refresh context.
 */
package com.tencent.submarine.business.mvvm.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqlive.protocol.pb.AdRequestContextInfo;
import com.tencent.qqlive.protocol.pb.AdResponseInfo;
import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.PageExtraInfoKey;
import com.tencent.qqlive.protocol.pb.PageResponse;
import com.tencent.qqlive.qadcore.adfresh.QAdRefreshUtils;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadutils.QAdRequestInfoHelper;
import com.tencent.submarine.business.mvvm.dataparse.utils.PBParseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告刷新管理器，处理feed流广告的刷新
 */
public class AdRefreshManager {

    public static final String VIDEO_SEARCH_FEED_PAGE_ID = "submarine_video_search_feed";

    private static final String HOME_FEED_PAGE_ID = "submarine_home_feed";

    /**
     * 处理广告刷新相关操作
     */
    public static void handleAdFresh(PageResponse response, boolean isAppend, String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            pageId = HOME_FEED_PAGE_ID;
        }
        // Any missing layer of the response ends the call without touching the refresh context.
        // page_context is only checked here, never read.
        if (response == null || response.page_context == null || response.extra_data == null) {
            return;
        }
        Map<String, Any> data = response.extra_data.data;
        if (data == null) {
            return;
        }
        AdResponseInfo adResponseInfo
                = PBParseUtils.parseAnyData(AdResponseInfo.class, data.get(PageExtraInfoKey.PAGE_EXTRA_INFO_KEY_AD_RESPONSE_INFO.getValue()));
        // The Any stored under the ad response key is parsed into AdResponseInfo. A missing entry
        // or missing fresh info stops the call.
        if (adResponseInfo == null || adResponseInfo.ad_fresh_info == null) {
            return;
        }
        QAdRefreshUtils.addAdFreshContext(pageId, adResponseInfo.ad_fresh_info.ad_fresh_inside_list, isAppend);
    }

    /**
     * 将AdRequestContextInfo转Any
     */
    @Nullable
    public static Any buildAdRequestContextInfo(String pageId) {
        if(TextUtils.isEmpty(pageId)){
            pageId = HOME_FEED_PAGE_ID;
        }
        // Each call builds a context with a new UUID and an empty extra map, so two calls never
        // return the same context.
        AdRequestContextInfo adRequestContextInfo = QAdRequestInfoHelper.createAdRequestContextInfo(
                AdCoreUtils.getUUID(),
                pageId,
                new HashMap<>());
        String type = adRequestContextInfo.getClass().getName();
        // The type URL follows the protobuf Any convention: the fixed prefix followed by the fully
        // qualified class name of the packed message.
        return PBParseUtils.makeAny(AdRequestContextInfo.class, adRequestContextInfo, "type.googleapis.com/" + type);
    }
}
