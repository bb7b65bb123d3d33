/*
 * Base for anchor checkers. It adds a live-video block and replaces the common ad-type-and-mode
 * test with a mode-only test against an editable set.
 */
package com.tencent.qqlive.util.adloadchecker;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.ErrorCode;

import java.util.HashSet;
import java.util.Set;

public class QAdBaseAnchorLoadChecker extends QAdCommonLoadChecker {
    /**
     * Filled in the constructor. Subclass constructors run after it and may remove entries, as the
     * anchor load checker does with 15.
     */
    protected final Set<Integer> playModeNotRequestList = new HashSet<>();

    public QAdBaseAnchorLoadChecker() {
        playModeNotRequestList.add(4);
        playModeNotRequestList.add(6);
        playModeNotRequestList.add(8);
        playModeNotRequestList.add(10);
        playModeNotRequestList.add(11);
        playModeNotRequestList.add(12);
        playModeNotRequestList.add(15);
        playModeNotRequestList.add(16);
    }

    @Override
    protected ErrorCode checkIsLive(QAdRequestInfo requestInfo) {
        boolean isLive = false;
        if (requestInfo != null && requestInfo.adVideoInfo != null) {
            // Only an isLive value of exactly 1 blocks, with code 135; missing video info counts
            // as not live.
            isLive = (requestInfo.adVideoInfo.isLive == 1);
        }
        if(isLive){
            return new ErrorCode(135, "not support anchor ad for live video");
        }
        return null;
    }

    protected ErrorCode checkPlayMode(QAdRequestInfo requestInfo) {
        if (requestInfo != null && requestInfo.adPageInfo != null) {
            int playMode = requestInfo.adPageInfo.adPlayMode;
            if (playModeNotRequestList.contains(playMode)) {
                // The result is null-checked before the play mode is stored as fail reason. A null
                // result is passed on and lets the request through.
                ErrorCode errorCode = getErrorCodeByPlayMode(playMode);
                if(errorCode != null) {
                    errorCode.setFailReason(playMode);
                }
                return errorCode;
            }
        }
        return null;
    }
}
