package com.tencent.qqlive.bridge.adapter;

import android.app.Activity;

import com.tencent.qqlive.qadcore.service.QADServiceHandler;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;

/**
 * The host's activity service for the ads: the activity on top (null when the host gives none).
 */
public class QADActivityServiceAdapter {
    public static Activity getTopActivity() {
        QADServiceHandler handler = QADUtilsConfig.getServiceHandler();
        return handler == null ? null : handler.getTopActivity();
    }
}
