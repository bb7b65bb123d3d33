/*
 * Anchor ad load checker that keeps the base anchor rules but lets play mode 15 through, since the
 * constructor drops 15 from both play-mode sets.
 */
package com.tencent.qqlive.util.adloadchecker;

import com.tencent.qqlive.mediaad.data.ErrorCode;

class QAdAnchorLoadChecker extends QAdBaseAnchorLoadChecker {

    QAdAnchorLoadChecker(){
        configedPlayMode.remove(15);
        playModeNotRequestList.remove(15);
    }

    @Override
    ErrorCode getErrorCodeByPlayMode(int playMode) {
        return super.getErrorCodeByPlayMode(playMode);
    }

}
