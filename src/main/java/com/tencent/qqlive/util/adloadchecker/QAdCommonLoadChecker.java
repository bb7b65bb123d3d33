/*
 * Shared base for the load and show checkers. Each instance fills an ad-type set and a play-mode
 * set in its constructor, and subclass constructors can remove entries before any check runs. Each
 * protected check method returns an ErrorCode to block a request or null to let it pass.
 * Subclasses override these methods, while check itself only forwards to the inherited check.
 */
package com.tencent.qqlive.util.adloadchecker;

import android.content.Context;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.ErrorCode;

import java.util.HashSet;
import java.util.Set;

public class QAdCommonLoadChecker extends QAdBaseLoadChecker{

    Set<Integer> configedAdType = new HashSet<Integer>();
    Set<Integer> configedPlayMode = new HashSet<Integer>();

    public QAdCommonLoadChecker(){
        configedAdType.add(2);
        configedAdType.add(1);
        configedAdType.add(3);
        configedAdType.add(4);

        configedPlayMode.add(4);
        configedPlayMode.add(6);
        configedPlayMode.add(8);
        configedPlayMode.add(10);
        configedPlayMode.add(11);
        configedPlayMode.add(12);
        configedPlayMode.add(15);
        configedPlayMode.add(16);
    }

    /**
     * Both sets must match. Ad type 2 with mode 10 gives true, while ad type 2 with mode 3, or ad
     * type 5 with mode 10, gives false.
     */
    private boolean getAdPlayModeConfiged(int adType, int playMode) {
        if ((configedAdType.contains(adType)) && configedPlayMode.contains(playMode)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ErrorCode check(Context context, QAdRequestInfo requestInfo) {
        return super.check(context, requestInfo);
    }

    protected ErrorCode checkPlayMode(QAdRequestInfo requestInfo) {
        if (requestInfo != null && requestInfo.adPageInfo != null) {
            int playMode = requestInfo.adPageInfo.adPlayMode;
            if (getAdPlayModeConfiged(requestInfo.mAdType, playMode)) {
                // When a code comes back, the play mode is stored on it as fail reason; a null
                // code is returned as is and lets the request through.
                ErrorCode errorCode = getErrorCodeByPlayMode(playMode);
                if(errorCode != null) {
                    errorCode.setFailReason(playMode);
                }
                return errorCode;
            }
        }
        return null;
    }


    protected ErrorCode checkPlayStyle(QAdRequestInfo requestInfo) {
        if( requestInfo != null && requestInfo.adPageInfo != null){
            // Style 2 is the only style that blocks here, with code 119 and the extra values 3107
            // and 19.
            if(requestInfo.adPageInfo.style == 2){
                return new ErrorCode(119, 3107, "no ad due to hot video.", 19);
            }
        }
        return null;
    }


    protected ErrorCode checkAudio(QAdRequestInfo requestInfo) {
        if(requestInfo != null && requestInfo.adVideoInfo != null){
            // Calling equalsIgnoreCase on the literal means a null defn simply fails to match
            // instead of throwing.
            if ("audio".equalsIgnoreCase(requestInfo.adVideoInfo.defn)){
                return new ErrorCode(119, "no ad due to hot video.",18);
            }
        }
        return null;
    }


}
