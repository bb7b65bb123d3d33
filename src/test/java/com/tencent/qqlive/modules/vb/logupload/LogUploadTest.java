/*
 * Uploads log files through LogReporterHelper to the local BackendServer and turns the callback
 * into a string, 'ok <id>' or 'fail <id> <code>', waiting up to 10 seconds for it. The files are
 * first written under the app's files directory. A missing file and a non-ASCII summary each end
 * in a failure callback rather than silence.
 */
package com.tencent.qqlive.modules.vb.logupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.submarine.log.LogReporterHelper;

import java.io.File;
import java.nio.file.Files;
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

/** Log upload: log files packed and sent through the app's log reporter and the upload service to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private static String upload(List<File> files, String taskId) throws Exception {
        // Without extra info, the map passed on is null.
        return upload(files, taskId, null);
    }

    private static String upload(List<File> files, String taskId, Map<String, String> extraInfo) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        String[] result = new String[1];
        // The task id comes back in either callback, so each string names the task it answers.
        LogReporterHelper.upload(taskId, extraInfo, files, new IUploadCallback() {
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
        File a = new File(app.getFilesDir(), "a.log");
        File b = new File(app.getFilesDir(), "b.log");
        // Each file gets one line of content, so both have something to pack.
        Files.write(a.toPath(), "line one\n".getBytes());
        Files.write(b.toPath(), "line two\n".getBytes());
        // Both files go in one task, t1.
        assertEquals("ok t1", upload(Arrays.asList(a, b), "t1"));

        // No file to pack: the task ends before anything is sent.
        assertEquals("fail t2 " + LogUploadManager.ERR_NO_FILE,
                upload(Arrays.asList(new File(app.getFilesDir(), "none.log")), "t2"));
    }

    @Test
    public void aSummaryThatIsNotAsciiStillEndsWithAnAnswer() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        File a = new File(app.getFilesDir(), "a.log");
        Files.write(a.toPath(), "line one\n".getBytes());
        Map<String, String> extraInfo = new HashMap<>();
        // The summary travels in extraInfo, the map handed to LogReporterHelper.upload.
        extraInfo.put("summary", "播放卡顿");
        // The parameters travel in a header, which takes no such text: the task fails, and says so.
        assertTrue(upload(Arrays.asList(a), "t3", extraInfo).startsWith("fail t3 104"));
    }
}
