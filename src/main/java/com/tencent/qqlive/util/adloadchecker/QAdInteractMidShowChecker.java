/*
 * Show checker that keeps the common checks, blocks only when the network state is 3, and applies
 * a fixed list of blocked play modes regardless of ad type.
 */
package com.tencent.qqlive.util.adloadchecker;

import android.content.Context;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.qadcommon.util.QAdCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class QAdInteractMidShowChecker extends QAdCommonLoadChecker {

    public QAdInteractMidShowChecker(){
    }

    @Override
    public ErrorCode check(Context context, QAdRequestInfo requestInfo) {
        return super.check(context, requestInfo);
    }

    @Override
    protected ErrorCode checkCacheNetState(QAdRequestInfo requestInfo) {
        if(requestInfo != null && requestInfo.adPageInfo != null ) {
            boolean isDownload = requestInfo.adPageInfo.adPlayMode == 3;
            // Play mode 3 is passed as the download flag. State 2, which the mid and post checkers
            // block as cellular, is allowed here; only state 3 yields code 133.
            int cacheNetState = QAdCommonUtil.changOfflineType(isDownload);

            if (cacheNetState == 3) {
                return new ErrorCode(133, "network status is unavailable, no ad due to closed");
            }
        }
        return null;
    }

    @Override
    protected ErrorCode checkPlayMode(QAdRequestInfo requestInfo) {
        // The list is rebuilt on each call and lacks 16. For example, mode 12 returns
        // getErrorCodeByPlayMode(12) with no fail reason set, and mode 16 returns null.
        List<Integer> notShowModeList = new ArrayList<Integer>();
        notShowModeList.add(4);
        notShowModeList.add(6);
        notShowModeList.add(8);
        notShowModeList.add(10);
        notShowModeList.add(11);
        notShowModeList.add(12);
        notShowModeList.add(15);

        if(requestInfo != null && requestInfo.adPageInfo != null){
            int playMode = requestInfo.adPageInfo.adPlayMode;
            if(notShowModeList.contains(playMode)){
                return getErrorCodeByPlayMode(playMode);
            }
        }
        return null;
    }

}
