/*
 * Measures how long each request takes, keyed by sequence number, in a static map shared by every
 * caller. startRequest must run before endRequest for the same number. endRequest removes the
 * entry and turns its stored start time into elapsed milliseconds.
 */
package com.tencent.submarine.business.mvvm.fragment;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.servicereport.entity.PBRequestReportParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestTimeRecorder {
    private static final String TAG = "RequestTimeRecorder";
    /**
     * key:sequenceNumber
     */
    private static final Map<Integer, PBRequestReportParams> REQUEST_PARAMS =
            new ConcurrentHashMap<>();

    /**
     * 1.elapsed_time	请求耗时，单位毫秒
     * 2.err_code	跟返回一样
     * 3 .err_msg	跟返回一样
     */
    @Nullable
    public static PBRequestReportParams endRequest(int sequenceNumber, int errorCode, @Nullable String errorMsg) {
        // Yields null when no startRequest was recorded for this number, or when the entry was
        // already ended and removed.
        PBRequestReportParams requestReportParams = REQUEST_PARAMS.get(sequenceNumber);
        if (requestReportParams != null) {
            REQUEST_PARAMS.remove(sequenceNumber);
            // timeCost holds the start timestamp until this point; for example, a request started
            // at 1000 and ended at 1350 gets 350.
            requestReportParams.setTimeCost(System.currentTimeMillis() - requestReportParams.getTimeCost());
            requestReportParams.setErrorCode("" + errorCode);
            requestReportParams.setErrorMsg(errorMsg);
        }
        QQLiveLog.d(TAG, "collection size:" + REQUEST_PARAMS.size());
        return requestReportParams;
    }

    @SuppressLint("DefaultLocale")
    public static void startRequest(int sequenceNumber, int requestType) {
        QQLiveLog.d(TAG, String.format("startRequest sequenceNumber:%d ,and requestType:%d", sequenceNumber, requestType));
        PBRequestReportParams reqParams = new PBRequestReportParams(requestType);
        reqParams.setTimeCost(System.currentTimeMillis());
        // A repeated sequence number replaces the earlier entry and restarts its clock; entries
        // that are never ended stay in the map.
        REQUEST_PARAMS.put(sequenceNumber, reqParams);
    }

}
