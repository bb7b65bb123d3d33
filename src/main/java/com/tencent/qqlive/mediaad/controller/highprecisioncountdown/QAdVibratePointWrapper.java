/*
 * Plain holder for one vibration point: its info, its start time in milliseconds and whether it
 * has finished.
 */
package com.tencent.qqlive.mediaad.controller.highprecisioncountdown;

import androidx.annotation.Nullable;

import com.tencent.qqlive.ona.protocol.jce.AdVibratePointInfo;

public class QAdVibratePointWrapper {
    // 是否完成
    boolean mIsFinished = false;

    // 震动开始时间 毫秒
    long mStartTimeMs = 0;

    // 震动点
    @Nullable
    AdVibratePointInfo mVibrateInfo = null;
}
