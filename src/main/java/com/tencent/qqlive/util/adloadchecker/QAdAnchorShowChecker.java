/*
 * Show checker for anchor ads. It keeps the common checks, turns off the VIP check, and blocks a
 * fixed list of play modes. It also requires landscape for every ad type outside a static skip
 * set. check only forwards to the inherited check.
 */
package com.tencent.qqlive.util.adloadchecker;

import android.content.Context;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.qadutils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QAdAnchorShowChecker extends QAdCommonLoadChecker{
    /**
     * Static, so it is shared by all instances; the static initializer makes ad type 13 its only
     * entry.
     */
    static Set<Integer> configedSkipScreenDirection = new HashSet<>();

    static{
        configedSkipScreenDirection.add(13);
    }

    public QAdAnchorShowChecker() {
    }

    @Override
    public ErrorCode check(Context context, QAdRequestInfo requestInfo) {
        return super.check(context, requestInfo);
    }

    /**
     * Returning null means the VIP check never blocks an anchor show.
     */
    @Override
    protected ErrorCode checkIsVip(QAdRequestInfo requestInfo) {
        return null;
    }

    protected ErrorCode checkPlayMode(QAdRequestInfo requestInfo) {
        // The list is rebuilt on each call. Unlike the base anchor set it lacks 16, so mode 16
        // passes, and no fail reason is set on the returned code.
        List<Integer> notShowModeList = new ArrayList<>();
        notShowModeList.add(4);
        notShowModeList.add(6);
        notShowModeList.add(8);
        notShowModeList.add(10);
        notShowModeList.add(11);
        notShowModeList.add(12);
        notShowModeList.add(15);

        if (requestInfo != null && requestInfo.adPageInfo != null) {
            int playMode = requestInfo.adPageInfo.adPlayMode;
            if (notShowModeList.contains(playMode)) {
                return getErrorCodeByPlayMode(playMode);
            }
        }
        return null;
    }


    protected ErrorCode checkScreenDirection(Context context, QAdRequestInfo requestInfo) {
        if(configedSkipScreenDirection.contains(requestInfo.mAdType)){
            return null;
        }else{
            // Example: ad type 2 in portrait gives ErrorCode 15, while ad type 13 returns null
            // before the orientation is read.
            if (!Utils.isLandscape(context)) {
                return new ErrorCode(15);
            }
        }
        return null;
    }
}
