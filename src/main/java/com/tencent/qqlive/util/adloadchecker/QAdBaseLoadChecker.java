package com.tencent.qqlive.util.adloadchecker;

import android.content.Context;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.data.ErrorCode;

/**
 * Runs the checks of an in-video ad request in order and gives the first failure, or null when the ad may load.
 * Each check passes (null) here; the checkers of the ad types override the ones that apply to them.
 */
public abstract class QAdBaseLoadChecker {

    public ErrorCode check(Context context, QAdRequestInfo requestInfo) {
        ErrorCode errorCode = checkAppCrash();
        if (errorCode == null) {
            errorCode = checkPlayMode(requestInfo);
        }
        if (errorCode == null) {
            errorCode = checkPlayStyle(requestInfo);
        }
        if (errorCode == null) {
            errorCode = checkAudio(requestInfo);
        }
        if (errorCode == null) {
            errorCode = checkIsLive(requestInfo);
        }
        if (errorCode == null) {
            errorCode = checkIsVip(requestInfo);
        }
        if (errorCode == null) {
            errorCode = checkCacheNetState(requestInfo);
        }
        if (errorCode == null) {
            errorCode = checkPlayRepeat(requestInfo);
        }
        if (errorCode == null) {
            errorCode = checkScreenDirection(context, requestInfo);
        }
        return errorCode;
    }

    /**
     * The error of a play mode that shows no ads (offline cache, preview, cast and the like).
     */
    ErrorCode getErrorCodeByPlayMode(int playMode) {
        return new ErrorCode(104, "no ad for play mode " + playMode);
    }

    protected ErrorCode checkAppCrash() {
        return null;
    }

    protected ErrorCode checkPlayMode(QAdRequestInfo requestInfo) {
        return null;
    }

    protected ErrorCode checkPlayStyle(QAdRequestInfo requestInfo) {
        return null;
    }

    protected ErrorCode checkAudio(QAdRequestInfo requestInfo) {
        return null;
    }

    protected ErrorCode checkIsLive(QAdRequestInfo requestInfo) {
        return null;
    }

    protected ErrorCode checkIsVip(QAdRequestInfo requestInfo) {
        return null;
    }

    protected ErrorCode checkCacheNetState(QAdRequestInfo requestInfo) {
        return null;
    }

    protected ErrorCode checkPlayRepeat(QAdRequestInfo requestInfo) {
        return null;
    }

    protected ErrorCode checkScreenDirection(Context context, QAdRequestInfo requestInfo) {
        return null;
    }
}
