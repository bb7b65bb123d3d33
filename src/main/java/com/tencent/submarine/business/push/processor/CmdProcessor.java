/*
 * Handles cmd tunnel messages by only writing a debug log entry. It declares String as the payload
 * class, and the payload itself is not read.
 */
package com.tencent.submarine.business.push.processor;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.push.export.IVBTunnelDataProcessor;
import com.tencent.qqlive.modules.vb.push.export.VBTunnelData;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * 服务器下发cmd透传
 *
 */

public class CmdProcessor implements IVBTunnelDataProcessor<String> {
    public static final String TAG = "CmdProcessor";

    @Override
    public void process(VBTunnelData<String> data) {
        QQLiveLog.d(TAG, "process");
    }

    @NonNull
    @Override
    public Class<String> getDataClass() {
        return String.class;
    }
}
