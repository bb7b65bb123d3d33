/*
 * Asks the app to upload its log when the server sends a report-log tunnel message. getDataClass
 * names ReportLogData so the payload arrives as that object. process passes its data text, or a
 * fixed default, to IApp.uploadLog.
 */
package com.tencent.submarine.business.push.processor;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.qqlive.modules.vb.push.export.IVBTunnelDataProcessor;
import com.tencent.qqlive.modules.vb.push.export.VBTunnelData;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.proxy.IApp;
import com.tencent.submarine.business.proxy.ProxyContainer;

/**
 * 服务器下发上报log透传
 *
 */

public class ReportLogPushProcessor implements IVBTunnelDataProcessor<ReportLogPushProcessor.ReportLogData> {
    public static final String TAG = "ReportLogPushProcessor";


    /**
     * A null payload or an empty data string falls back to "push report log". Otherwise the
     * server's text is used as the description.
     */
    private String getErrDes(ReportLogData reportLogData) {
        if (reportLogData != null && !TextUtils.isEmpty(reportLogData.data)) {
            return reportLogData.data;
        }
        return "push report log";
    }

    @Override
    public void process(VBTunnelData<ReportLogPushProcessor.ReportLogData> data) {
        if (data == null) {
            QQLiveLog.e(TAG, "processor. data is null ");
            return;
        }
        // Without a registered IApp proxy the message is dropped without any upload or log entry.
        IApp app = ProxyContainer.get(IApp.class);
        if (app == null) {
            return;
        }
        app.uploadLog(getErrDes(data.getData()));
        QQLiveLog.i(TAG,"do process reportLog");
    }

    @Override
    public Class getDataClass() {
        return ReportLogData.class;
    }

    @Keep
    public static class ReportLogData {
        public String data;
    }
}
