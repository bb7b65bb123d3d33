/*
 * Load checker that keeps the common checks with every configured play mode, including 15, and
 * blocks on network state 2 or 3.
 */
package com.tencent.qqlive.util.adloadchecker;

import android.content.Context;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.qadcommon.util.QAdCommonUtil;

public class QAdPostLoadChecker extends QAdCommonLoadChecker {

    public QAdPostLoadChecker(){
    }

    @Override
    public ErrorCode check(Context context, QAdRequestInfo requestInfo) {
        return super.check(context, requestInfo);
    }

    @Override
    protected ErrorCode checkCacheNetState(QAdRequestInfo requestInfo) {
        if (requestInfo != null && requestInfo.adPageInfo != null) {
            boolean isDownload = requestInfo.adPageInfo.adPlayMode == 3;
            // Play mode 3 sets the download flag. State 2 gives 131 and state 3 gives 133; any
            // other state, or missing request or page info, allows the request.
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
