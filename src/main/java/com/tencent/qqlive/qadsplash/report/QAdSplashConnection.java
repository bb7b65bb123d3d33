/*
 * Collects splash report items in memory and, as each item is added, sends an MTA user event when
 * its error code has a registered key. Items are maps whose Integer value under "errorcode" drives
 * both the MTA lookup in MTAEventConverter and the duplicate check in hasEvent. getBody hands out
 * the accumulated list and clear empties it.
 */
package com.tencent.qqlive.qadsplash.report;

import android.text.TextUtils;

import com.tencent.qqlive.qadreport.util.QAdMTAReportUtils;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class QAdSplashConnection {
    private static final String TAG = "QAdSplashConnection";
    /**
     * Each entry is the caller's own map, stored by reference, so later changes the caller makes
     * to it show up here too.
     */
    private ArrayList<HashMap<String, Object>> mReportList;

    QAdSplashConnection() {
        mReportList = new ArrayList<HashMap<String, Object>>();
    }

    /**
     * 检测是否已经记录了该错误码
     *
     * @param errorCode 错误码
     * @return true：已经记录过
     */
    synchronized boolean hasEvent(int errorCode) {
        // Any exception logs and returns false, so the caller sees "not recorded". An item whose
        // "errorcode" is missing or not an Integer does not match and is skipped.
        try {
            for (int i = 0; i < mReportList.size(); i++) {
                if (Integer.valueOf(errorCode).equals(mReportList.get(i).get("errorcode"))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            QAdLog.e(TAG, "QAdSplashConnection --> check errorcode : exception = " + e.getMessage());
            return false;
        }
    }

    /**
     * The MTA event is sent before the item is stored, and the item is stored even when no event
     * is sent, for example when its errorcode is 1053 or is missing.
     */
    synchronized void addDp3ItemAndReportMTA(HashMap<String, Object> item) {
        if (item == null) {
            return;
        }
        Object eventObj = item.get("errorcode");
        if (eventObj instanceof Integer) {
            String eventKey = MTAEventConverter.getMTAEventKey((Integer) eventObj);
            if (!TextUtils.isEmpty(eventKey)) {
                // 数字转为 string
                QAdMTAReportUtils.reportUserEvent(eventKey, convert(item));
            }
        }

        mReportList.add(item);
    }

    public synchronized boolean clear() {
        mReportList.clear();
        return true;
    }

    /**
     * Not synchronized, and returns the internal list itself, so the caller sees later additions
     * and a later clear; null stands for an empty list.
     */
    public ArrayList<HashMap<String, Object>> getBody() {
        if (mReportList.isEmpty()) {
            return null;
        }

        return mReportList;
    }

    private HashMap<String, String> convert(Map<String, Object> source) {
        HashMap<String, String> result = new HashMap<>();
        try {
            Set<Map.Entry<String, Object>> entrySet = source.entrySet();
            Iterator<Map.Entry<String, Object>> iter = entrySet.iterator();
            Map.Entry<String, Object> entry = null;
            while (iter.hasNext()) {
                entry = iter.next();
                if (entry != null)
                    result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure drops every entry already converted, so the MTA event then goes out with
            // no parameters.
            result = new HashMap<>(0);
        }

        return result;
    }

}
