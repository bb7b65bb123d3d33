package com.tencent.tddiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.tencent.qqlive.modules.vb.log.IVBLogService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.business.share.ShareLogUtils;
import com.tencent.tddiag.core.TDosDiagnoseCore;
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
 * Diagnostics log upload: the app's start (LogReporterInitTask) starts the diagnosis SDK over the app's log
 * folder; a user's report packs the logs of a time range plus extra files and sends them to the diagnosis
 * server, which answers where it keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsLogUploadTest {
    private final List<String> results = new ArrayList<>();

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
        for (int i = 0; i < 1000 && TDosDiagnoseCore.INSTANCE.logger() == null; i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty(BackendServer.SETTING);
    }

    @Test
    public void userReportUploadsTheAppsLogsAndCopiesTheUploadId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's log service writes its lines to the files of its log folder.
        RAFT.get(IVBLogService.class).i("Home", "feed loaded");

        ShareLogUtils.uploadLogReport(app, false);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 1000 && !clipboard.hasPrimaryClip(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(clipboard.getPrimaryClip()),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("log upload id: "));
    }

    @Test
    public void uploadsExtraFilesAndTheServerTellsWhere() throws Exception {
        File extra = new File(RuntimeEnvironment.getApplication().getCacheDir(), "player.txt");
        write(extra, "state=playing\n");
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

    private static void write(File file, String text) throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
