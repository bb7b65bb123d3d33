package com.tencent.qqlive.modules.vb.logupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.raft.raftframework.RAApplicationContext;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** Log upload job: log files packed and sent through the log upload service to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private final List<String> mEvents = new ArrayList<>();

    private static final class BaseInfo implements ILogBaseInfoCallback {
        public String getVersionName() { return "1.0.0"; }
        public int getLogType() { return 1; }
        public String getQIMEI() { return "q36"; }
        public String getGUID() { return "guid"; }
        public String getAndroidId() { return "aid"; }
        public String getOMGID() { return ""; }
        public String getQQUin() { return ""; }
        public String getQQOpenId() { return ""; }
        public String getBucketId() { return "7"; }
        public String getAndroidVersion() { return "15"; }
        public String isSDCardExist() { return "1"; }
        public String getNetWorkType() { return "wifi"; }
        public String getTVKCurrentVersion() { return ""; }
        public int getMaxSubpackage() { return 1024 * 1024; }
        public String getVUId() { return ""; }
        public String getAppName() { return "Submarine"; }
    }

    private String upload(ILogUploadService service, List<String> files, String taskId) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        String[] result = new String[1];
        service.uploadLogToNet(files, new HashMap<>(), taskId, 1024 * 1024, new IUploadCallback() {
            @Override
            public void onUploadSuccess(String id) {
                result[0] = "ok " + id;
                done.countDown();
            }

            @Override
            public void onUploadFail(String id, String errorCode) {
                result[0] = "fail " + id + " " + errorCode;
                done.countDown();
            }
        });
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void logFilesAreZippedAndUploadedAndAMissingFileFails() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ILogUploadService service = RAApplicationContext.getGlobalContext().getService(ILogUploadService.class);
        service.init("wx-app", app, new BaseInfo(), (event, params) -> mEvents.add(event + " " + params.get("errcode")));

        File a = new File(app.getFilesDir(), "a.log");
        File b = new File(app.getFilesDir(), "b.log");
        Files.write(a.toPath(), "line one\n".getBytes());
        Files.write(b.toPath(), "line two\n".getBytes());
        assertEquals("ok t1", upload(service, Arrays.asList(a.getPath(), b.getPath()), "t1"));

        // No file to pack: the task ends before anything is sent.
        assertEquals("fail t2 " + LogUploadManager.ERR_NO_FILE,
                upload(service, Arrays.asList(new File(app.getFilesDir(), "none.log").getPath()), "t2"));
        assertEquals(Arrays.asList("log_upload_begin 0", "log_upload_success 0", "log_upload_fail 201"), mEvents);
    }
}
