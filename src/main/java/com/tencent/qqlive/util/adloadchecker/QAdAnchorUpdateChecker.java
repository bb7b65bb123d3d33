/*
 * Anchor update checker that adds a network-state check to the base anchor rules.
 */
package com.tencent.qqlive.util.adloadchecker;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.qadcommon.util.QAdCommonUtil;

public class QAdAnchorUpdateChecker extends QAdBaseAnchorLoadChecker {

    @Override
    protected ErrorCode checkCacheNetState(QAdRequestInfo requestInfo) {
        if (requestInfo != null && requestInfo.adPageInfo != null) {
            // Only play mode 3 sets the download flag passed to changOfflineType. A resulting
            // state of 2 yields code 131 and 3 yields 133; any other state, or missing request or
            // page info, allows the request.
            boolean isDownload = requestInfo.adPageInfo.adPlayMode == 3;
            int cacheNetState = QAdCommonUtil.changOfflineType(isDownload);
            if (cacheNetState == 2) {
                return new ErrorCode(131, "network status is cellular, no ad due to closed");
            } else if (cacheNetState == 3) {
                return new ErrorCode(133, "network status is unavailable, no ad due to closed");
            }
        }
        return null;
    }
}
