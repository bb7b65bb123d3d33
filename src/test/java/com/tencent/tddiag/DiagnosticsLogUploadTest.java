package com.tencent.tddiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.tddiag.protocol.LoggerAdapter;
import com.tencent.tddiag.protocol.UploadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.backend.BackendServer;

/**
 * Diagnostics log upload: the app's log files of a time range plus extra files are packed and sent
 * to the diagnosis server, which answers where it keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsLogUploadTest {
    private final List<String> results = new ArrayList<>();
    private File logFile;

    private final UploadListener listener = new UploadListener() {
        @Override
        public void onSuccess(long taskId, String url) {
            results.add("ok " + url);
        }

        @Override
        public void onFailure(long taskId, int code, String message) {
            results.add("fail " + code + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        logFile = new File(app.getCacheDir(), "app.log");
        try (FileWriter writer = new FileWriter(logFile)) {
            writer.write("I/Home: feed loaded\n");
        }
        LoggerAdapter logger = new LoggerAdapter() {
            @Override
            public void log(int level, String tag, String msg, Throwable throwable) {
            }

            @Override
            public List<File> getLogFiles(long startTimestamp, long endTimestamp) {
                return startTimestamp <= logFile.lastModified() ? Collections.singletonList(logFile)
                        : Collections.emptyList();
            }
        };
        TDDiag.initialize(app, new TDDiagConfig.Builder().setAppId("submarine").setAppKey("key")
                .setAppVersion("1.0").setLoggerAdapter(logger).build());
        TDDiag.setUserId("guid-1234");
    }

    @After
    public void tearDown() {
        System.clearProperty(BackendServer.SETTING);
    }

    @Test
    public void uploadsLogsAndExtraFiles() throws Exception {
        File extra = new File(RuntimeEnvironment.getApplication().getCacheDir(), "player.txt");
        try (FileWriter writer = new FileWriter(extra)) {
            writer.write("state=playing\n");
        }
        assertTrue(TDDiag.syncConfig(true));
        TDDiag.uploadLogs("feedback", 0, 0, Collections.singletonList(extra.getAbsolutePath()),
                "user feedback", null, listener, true);
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("ok /tddiag/files/"));
    }

    @Test
    public void nothingToUploadFails() {
        // No log file is newer than the requested start, and the extra path does not exist.
        TDDiag.uploadLogs("later", Long.MAX_VALUE, 0, Collections.singletonList("/no/such/file"), null, null,
                listener, true);
        assertEquals("fail -1 no file to upload", results.get(0));
    }
}
