/*
 * Keeps a per-user note of the last local clear-all action in one JSON object stored under a
 * single KV key. The user id maps to the clear time from the config clock, and userId + "_dataVer"
 * maps to the data version at that moment. Each operation reads and parses the whole object, then
 * writes it back. Reads fall back to 0 or the given default when the store is empty or cannot be
 * parsed.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LocalUserClearAllActionNote {

    private static final String TAG = "ClearAllActionNote";

    private static final String USER_CLEAR_ALL_INFO = "user_clear_all_info";

    static void writeDown(String userId, long dataVer) {
        String jsonStr = loadDiskInfo();
        JSONObject clearAllInfo = null;
        // Stored JSON that fails to parse is discarded, so the new write replaces any other users'
        // entries that the broken string held.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                clearAllInfo = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                clearAllInfo = null;
            }
        }
        if (clearAllInfo == null) {
            clearAllInfo = new JSONObject();
        }
        try {
            // Both keys are written together so the time and version stay paired. For example,
            // user "42" at version 7 gives {"42":<now>,"42_dataVer":7}.
            clearAllInfo.put(userId, ConfigHolder.getConfig().getNowTimeMillis());
            clearAllInfo.put(genVersionKey(userId), dataVer);
            // Stored only if both puts succeeded; a JSONException leaves the saved note as it was.
            storeDiskInfo(clearAllInfo.toString());
        } catch (JSONException jsonException) {
            HistoryLog.e(TAG, "cache-----keep local user clear all time failed");
        }
    }

    static long readTime(String userId) {
        String jsonStr = loadDiskInfo();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject clearAllInfo = new JSONObject(jsonStr);
                // 0 stands for a missing entry as well as for an empty store or a parse failure.
                return clearAllInfo.optLong(userId, 0);
            } catch (JSONException jsonException) {
                HistoryLog.e(TAG, "cache-----get local user clear all time failed");
            }
        }
        return 0;
    }

    static long readVersion(String userId, long defaultVersion) {
        String jsonStr = loadDiskInfo();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject clearAllInfo = new JSONObject(jsonStr);
                return clearAllInfo.optLong(genVersionKey(userId), defaultVersion);
            } catch (JSONException jsonException) {
                HistoryLog.e(TAG, "cache-----get local user clear all time failed");
            }
        }
        return defaultVersion;
    }

    /**
     * Removes both of the user's entries. Nothing is written when the store is empty or cannot be
     * parsed.
     */
    static void erasure(String userId) {
        String jsonStr = loadDiskInfo();
        if (TextUtils.isEmpty(jsonStr)) {
            return ;
        }
        JSONObject clearAllInfo;
        try {
            clearAllInfo = new JSONObject(jsonStr);
            clearAllInfo.remove(userId);
            clearAllInfo.remove(genVersionKey(userId));
        } catch (JSONException jsonException) {
            HistoryLog.e(TAG, "cache-----get local user clear all time failed");
            return ;
        }
        storeDiskInfo(clearAllInfo.toString());
    }

    private static String loadDiskInfo() {
        return HistoryKV.get(USER_CLEAR_ALL_INFO, "");
    }

    private static void storeDiskInfo(String jsonStr) {
        HistoryKV.set(USER_CLEAR_ALL_INFO, jsonStr);
    }

    private static String genVersionKey(String userId) {
        return userId + "_dataVer";
    }
}
