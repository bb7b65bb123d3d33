/*
 * Load checker that keeps the common checks with play mode 15 allowed. Beyond those, it blocks
 * while QAdPlayController reports isNoAdForCrash and on repeated play of the same pid or vid. It
 * also maps play mode 16 to its own code.
 */
package com.tencent.qqlive.util.adloadchecker;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.controller.QAdPlayController;
import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.util.QADInsideDataHelper;

public class QAdPreLoadChecker extends QAdCommonLoadChecker{

    public QAdPreLoadChecker(){
        configedPlayMode.remove(15);
    }

    @Override
    public ErrorCode check(Context context, QAdRequestInfo requestInfo) {
        return super.check(context, requestInfo);
    }

    @Override
    protected ErrorCode checkAppCrash() {
        if(QAdPlayController.getInstance().isNoAdForCrash()){
            return new ErrorCode(126,3112,"no ad due to app crash.",21);
        }
        return null;
    }

    //检测播放重复
    @Override
    protected ErrorCode checkPlayRepeat(QAdRequestInfo requestInfo) {
        if (requestInfo != null && requestInfo.adVideoInfo != null) {
            // The pid test runs only when livepId is non-empty. A non-empty livepId that does not
            // match falls through to the vid test.
            boolean needPreVid = TextUtils.isEmpty(requestInfo.adVideoInfo.livepId);
            if ((!needPreVid) && QADInsideDataHelper.isPlaySamePid(requestInfo.adVideoInfo.livepId)) {
                return new ErrorCode(120,"no ad for continued play.");
            }
        }

        if (requestInfo != null && requestInfo.adVideoInfo != null) {
            boolean needPreVid = TextUtils.isEmpty(requestInfo.adVideoInfo.preVid);
            // The vid test runs only when preVid is empty. Code 120 here carries the extra value
            // 20, which the pid branch lacks.
            if (needPreVid && QADInsideDataHelper.isPlaySameVid(requestInfo.adVideoInfo.vid)) {
                return new ErrorCode(120,"no ad for continued play.",20);
            }
        }

        return null;
    }

    @Override
    ErrorCode getErrorCodeByPlayMode(int playMode){
        // Mode 16 stays in the configured set. For a configured ad type, checkPlayMode gets code
        // 103 here and then stores 16 as fail reason; other modes use the inherited mapping.
        if(16 == playMode){
            return new ErrorCode(103, "no ad request");
        }
        return super.getErrorCodeByPlayMode(playMode);
    }

}
