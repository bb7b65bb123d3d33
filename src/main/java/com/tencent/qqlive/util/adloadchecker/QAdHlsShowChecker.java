/*
 * Show checker that keeps the common checks but blocks play mode 3 outright and uses its own list
 * of blocked play modes.
 */
package com.tencent.qqlive.util.adloadchecker;

import android.content.Context;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.ErrorCode;

import java.util.ArrayList;
import java.util.List;

public class QAdHlsShowChecker extends QAdCommonLoadChecker {

    public QAdHlsShowChecker(){
    }

    @Override
    public ErrorCode check(Context context, QAdRequestInfo requestInfo) {
        return super.check(context, requestInfo);
    }

    @Override
    protected ErrorCode checkCacheNetState(QAdRequestInfo requestInfo) {
        if(requestInfo != null && requestInfo.adPageInfo != null){
            //当前为离线播放,不支持Hls插播
            if (requestInfo.adPageInfo.adPlayMode == 3) {
                // No network state is consulted, so mode 3 is blocked with code 115 whatever the
                // connection.
                return new ErrorCode(115,"no ad due to cache video.");
            }
        }
        return null;
    }

    @Override
    protected ErrorCode checkPlayMode(QAdRequestInfo requestInfo) {
        // Unlike the common check, the ad type is ignored, 16 is absent from the list, and no fail
        // reason is set on the returned code.
        List<Integer> notShowModeList = new ArrayList<Integer>();
        notShowModeList.add(4);
        notShowModeList.add(6);
        notShowModeList.add(8);
        notShowModeList.add(10);
        notShowModeList.add(11);
        notShowModeList.add(12);
        notShowModeList.add(15);

        if(requestInfo != null && requestInfo.adPageInfo != null) {
            int playMode = requestInfo.adPageInfo.adPlayMode;
            if (notShowModeList.contains(playMode)) {
                return getErrorCodeByPlayMode(playMode);
            }
        }
        return null;
    }

}
