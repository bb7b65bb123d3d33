package com.tencent.qqlive.mediaad.impl;

import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdVideoPlatformInfo;

/**
 * 贴片/锚点广告请求与回包的公共处理。
 */
public class QAdVideoHelper {
    /** The anchor-ad type of an ad played on a cast (DLNA) device. */
    public static final int AD_TYPE_CAST_DLNA = 6;

    /** The platform part of a request, carrying the id the reports of its answer encrypt. */
    public static AdVideoPlatformInfo setAdVideoPlatformInfoToRequest(String requestId) {
        AdVideoPlatformInfo info = new AdVideoPlatformInfo();
        info.requestId = requestId;
        return info;
    }

    public static boolean isDlnaAdType(AdAnchorItem anchorItem) {
        return anchorItem != null && anchorItem.adType == AD_TYPE_CAST_DLNA;
    }
}
