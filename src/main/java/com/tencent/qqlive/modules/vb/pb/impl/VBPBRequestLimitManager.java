/*
 * Throttles requests per command id. setRequestLimitCache stores the current timestamp and a delay
 * in seconds for a command. isPermittedPass rejects that command until the delay has elapsed, then
 * clears the entry so a new throttle can be set. Both methods skip all cache work while
 * VBPBInitTask.isNetRequestLimited is false. State lives in a static map that the single instance
 * works on.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import android.text.TextUtils;

import java.util.HashMap;

class VBPBRequestLimitManager {
    private final static String TAG = "VBPBRequestLimitManager";
    /**
     * Each cached array holds exactly two values: index 0 is the start timestamp and index 1 is
     * the delay in seconds.
     */
    private static final int TIME_LENGTH = 2;

    private static final HashMap<String, long[]> sRequestLimitCache = new HashMap<>();

    public static VBPBRequestLimitManager getInstance() {
        return VBPBCacheManagerHolder.INSTANCE;
    }

    private static class VBPBCacheManagerHolder {
        private static final VBPBRequestLimitManager INSTANCE = new VBPBRequestLimitManager();
    }

    private VBPBRequestLimitManager() {
    }

    private void requestLimitCache(String cmdId, long[] startTime) {
        // An empty id or an array of the wrong length is ignored silently, leaving the cache
        // unchanged.
        if (!TextUtils.isEmpty(cmdId) && startTime != null && startTime.length == TIME_LENGTH) {
            sRequestLimitCache.put(cmdId, startTime);
        }
    }

    private void resetRequestCache(String cmdId) {
        sRequestLimitCache.remove(cmdId);
    }

    /**
     * The delay is multiplied by 1000 before it is compared with the timestamp difference. For
     * example, with delay 3 set at 10000, a call at 12500 gives 2500 < 3000 and is rejected. A
     * call at 13000 gives 3000, which is not less than 3000, so it passes and the entry is
     * cleared.
     */
    public boolean isPermittedPass(String cmdId, long time) {
        boolean isPermittedPass = true;
        if (!VBPBInitTask.isNetRequestLimited) {
            return true;
        }
        if (!sRequestLimitCache.containsKey(cmdId)) {
            return true;
        }
        long[] times = sRequestLimitCache.get(cmdId);
        if (times != null && times.length == TIME_LENGTH) {
            long startTime = times[0];
            long delayTime = times[1] * 1000;
            if (time - startTime < delayTime) {
                isPermittedPass = false;
            }
            if (isPermittedPass) {
                // 如果放行了，就恢复全局cache
                resetRequestCache(cmdId);
            }
            VBPBLog.d(TAG,"startTime:" + startTime + " currentTime:" + time + " delayTime:" + delayTime);
            VBPBLog.d(TAG, "isPermittedPassed: " + isPermittedPass);
        }
        return isPermittedPass;
    }

    /**
     * A delay of 0 or less records nothing, so the command stays unthrottled.
     */
    public void setRequestLimitCache(String cmdId, long delayTime) {
        if (!VBPBInitTask.isNetRequestLimited) {
            return;
        }
        // 将Cache添加进来，若Cache已存在，则不覆盖老数据
        if (!sRequestLimitCache.containsKey(cmdId) && delayTime > 0) {
            long[] times = new long[TIME_LENGTH];
            times[0] = VBPBConfig.getTimeStamp();
            times[1] = delayTime;
            requestLimitCache(cmdId, times);
        }

    }
}
