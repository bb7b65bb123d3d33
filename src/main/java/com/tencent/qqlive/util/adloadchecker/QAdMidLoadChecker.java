/*
 * Load checker that keeps the common checks, lets play mode 15 through, and blocks on network
 * state 2 or 3.
 */
package com.tencent.qqlive.util.adloadchecker;

import android.content.Context;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.qadcommon.util.QAdCommonUtil;

public class QAdMidLoadChecker extends QAdCommonLoadChecker{

    public QAdMidLoadChecker(){
        // This runs after the common constructor has filled the set, so 15 is gone before any
        // checkPlayMode call.
        configedPlayMode.remove(15);
    }

    @Override
    public ErrorCode check(Context context, QAdRequestInfo requestInfo) {
        return super.check(context, requestInfo);
    }

    @Override
    protected ErrorCode checkCacheNetState(QAdRequestInfo requestInfo) {
        if(requestInfo != null && requestInfo.adPageInfo != null) {
            boolean isDownload = requestInfo.adPageInfo.adPlayMode == 3;
            int cacheNetState = QAdCommonUtil.changOfflineType(isDownload);
            if (cacheNetState == 2) {
                // The third argument, 24 here and 26 below, is the only difference from the post
                // checker's codes for the same states.
                return new ErrorCode(131, "network status is cellular, no ad due to closed",24);
            } else if (cacheNetState == 3) {
                return new ErrorCode(133, "network status is unavailable, no ad due to closed",26);
            }
        }
        return null;
    }

}
