/*
 * Writes one line through the RAFT log service so there is log content to upload. It then calls
 * the push broadcast receiver directly with the log-upload action and waits until the AppImpl tag
 * logs that the diagnosePush upload is done. The backend is started first so that the upload has a
 * server to reach.
 */
package com.tencent.submarine.business.push;

import android.content.Intent;

import com.tencent.qqlive.modules.vb.log.IVBLogService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.host.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.backend.BackendServer;

/**
 * A pushed report-log message (the broadcast its listener sends) uploads the app's log files to the
 * backend (stand-in), through the app's IApp proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportLogPushUploadTest {
    @Test
    public void reportLogBroadcastUploadsTheLogFiles() throws Exception {
        BackendServer.start();
        RAFT.get(IVBLogService.class).i("ReportLogPushUploadTest", "a line of the log to upload");

        new PushBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(PushBroadcastReceiver.PUSH_LOG_UPLOAD_INTENT_FILTER));
        MainLooperWait.await(1000, "the logs were not uploaded", () -> ShadowLog.getLogsForTag("AppImpl").stream()
                .anyMatch(log -> log.msg.startsWith("log upload diagnosePush done")));
    }
}
