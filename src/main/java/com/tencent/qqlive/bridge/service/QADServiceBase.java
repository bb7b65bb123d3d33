/*
 * Package-private base for the service providers. Every helper forwards its tag, message and
 * optional throwable unchanged to QAdLog at the matching level: debug, error or info.
 */
package com.tencent.qqlive.bridge.service;

import com.tencent.qqlive.bridge.IQADService;
import com.tencent.qqlive.qadutils.QAdLog;

/**
 * QADService 的基类，QADService 内部使用基类的 log 的方法打印日志
 */
abstract class QADServiceBase implements IQADService {

    protected void logD(String TAG, String message) {
        QAdLog.d(TAG, message);
    }

    protected void logE(String TAG, String message) {
        QAdLog.e(TAG, message);
    }

    protected void logI(String TAG, String message) {
        QAdLog.i(TAG, message);
    }

    /**
     * These overloads also pass a throwable along with the message.
     */
    protected void logD(String TAG, Throwable tr, String message) {
        QAdLog.d(TAG, tr, message);
    }

    protected void logE(String TAG, Throwable tr, String message) {
        QAdLog.e(TAG, tr, message);
    }

    protected void logI(String TAG, Throwable tr, String message) {
        QAdLog.i(TAG, tr, message);
    }
}
