/*
 * Supplies the push library's event reporter, bound through the RAFT service annotation. It only
 * logs each event id together with its extra parameters.
 */
package com.tencent.submarine.business.push;

import com.tencent.qqlive.modules.vb.push.impl.internal.report.IPushReporter;
import com.tencent.raft.raftannotation.RServiceImpl;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.Map;

@RServiceImpl(bindInterface = IPushReporter.class)
public class PushReporterImpl implements IPushReporter {

    private static final String TAG = "PushService_Reporter";

    @Override
    public void reportEvent(String eventId, Map<String, ?> extraParams) {
        QQLiveLog.i(TAG, "reportEvent eventID : " + eventId + " extraParams: " + extraParams);
    }
}
