package com.tencent.qqlive.bridge.adapter;

import com.tencent.qqlive.qadcommon.gesture.bonus.QAdBonusPagePlayer;
import com.tencent.qqlive.qadcommon.splitpage.player.ISplitPagePlayer;

/**
 * The ad pages' service: the player an ad page plays its video in (a new one each call).
 */
public class QADSplitPageServiceAdapter {
    public static ISplitPagePlayer getAdSplitPagePlayer() {
        return new QAdBonusPagePlayer();
    }
}
