package com.tencent.qqlive.qadsplash.cache.storage;

import com.tencent.qqlive.qadutils.QAdLog;

/**
 * Play-round counters of the selection by launch type. The hot start (launch type 2) stores its
 * own round when its CPM order is picked, so only the other launch types advance here.
 */
public class SplashSelectOrderLaunchTypeUtil {
    private static final String TAG = "SplashSelectOrderLaunchTypeUtil";
    private static final String KEY_STEP_ONE_PLAY_ROUND = "splash_step_one_play_round";

    public static void increasePlayRound(int launchType) {
        if (launchType == 2) {
            return;
        }
        // Kept below 10000, as the cold-start selection does.
        int playRound = SplashStorage.get(KEY_STEP_ONE_PLAY_ROUND, 0) % 10000;
        QAdLog.d(TAG, "increasePlayRound, current round=" + playRound);
        SplashStorage.put(KEY_STEP_ONE_PLAY_ROUND, playRound + 1);
    }
}
