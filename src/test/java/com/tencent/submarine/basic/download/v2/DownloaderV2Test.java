/*
 * Runs the download module end to end against a local HTTP server under Robolectric. Each test
 * adds downloads through DownloadV2Server or posts commands to CommandManager. The observer
 * callback registered in setUp turns each action result, batch result and non-DOWNLOADING state
 * change into one line of text in a queue. await then reads that queue until an exact line such as
 * "FINISH SUCCESS <key>" arrives, so every check depends on the text format built in the callback.
 * setUp sets the network type before any download is added, and tearDown removes the callback so
 * earlier tests' callbacks stop collecting events.
 */
package com.tencent.submarine.basic.download.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.download.v2.command.BatchDeleteCommand;
import com.tencent.submarine.basic.download.v2.command.BatchPauseCommand;
import com.tencent.submarine.basic.download.v2.command.BatchStartCommand;
import com.tencent.submarine.basic.download.v2.command.CommandManager;
import com.tencent.submarine.basic.download.v2.command.PauseCommand;
import com.tencent.submarine.basic.download.v2.command.ResumeCommand;
import com.tencent.submarine.basic.download.v2.db.DownloadDBApi;
import com.tencent.submarine.basic.download.v2.db.bean.DownloadV2Record;
import com.tencent.submarine.basic.download.v2.dl.DownloadV2Server;
import com.tencent.submarine.basic.download.v2.dl.callback.DownloadV2BatchCallback;
import com.tencent.submarine.basic.download.v2.dl.key.DownloadKeyGenerator;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadErrorCode;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadParams;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadStateV2;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2Action;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2ActionResult;
import com.tencent.submarine.basic.download.v2.dl.meta.DownloadV2BatchAction;
import com.tencent.submarine.basic.download.v2.dl.observer.DownloadV2Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.backend.BackendServer;
import standin.backend.CoreKinds;

/**
 * Downloader v2 as the launch task starts it: files from the backend stand-in, records in its
 * table, started, paused and deleted through the command queue and the batch logic.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderV2Test {
    /**
     * Blocking queue, so await can wait with a timeout for lines the callback adds; lines are kept
     * in arrival order.
     */
    private final LinkedBlockingQueue<String> mEvents = new LinkedBlockingQueue<>();
    private final DownloadV2BatchCallback mCallback = new DownloadV2BatchCallback() {
        @Override
        public void onActionResult(DownloadV2Action action, DownloadV2ActionResult result,
                @NonNull DownloadV2Record latest) {
            // Line format is action, error code, record key, e.g. "START SUCCESS <key>"; await
            // compares whole strings, so this order must match the expected texts in the tests.
            mEvents.add(action + " " + result.mDownloadErrorCode + " " + latest.key);
        }

        @Override
        public void onUpdateState(DownloadStateV2 state, DownloadErrorCode errorCode, DownloadV2Record record) {
            // DOWNLOADING updates are not recorded, so the queue holds only the states the tests
            // wait for, such as FINISH, FAIL or PAUSE_WAIT_FOR_WIFI, each with its error code.
            if (state != DownloadStateV2.DOWNLOADING) {
                mEvents.add(state + " " + errorCode + " " + record.key);
            }
        }

        @Override
        public void onBatchActionResult(DownloadV2BatchAction action, DownloadV2ActionResult result,
                List<DownloadV2Record> successList) {
            // Batch results carry no key, so these lines are just action and code, e.g.
            // "BATCH_DELETE SUCCESS" or "BATCH_START BATCH_NO_DATA".
            mEvents.add(action + " " + result.mDownloadErrorCode);
        }
    };
    private String mUrl;
    private DownloadDBApi mDb;

    @Before
    public void setUp() {
        // Wi-Fi is set first so added downloads start instead of waiting; the mobile tests switch
        // the network again inside the test.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The returned base URL is what every request path in the tests is appended to.
        mUrl = BackendServer.start();
        mDb = DownloadV2Module.dbApi();
        DownloadV2Observer.getInstance().registerObserver(mCallback);
    }

    @After
    public void tearDown() {
        DownloadV2Observer.getInstance().unregisterObserver(mCallback);
    }

    @Test
    public void downloadCompletesIsStoredAndIsDeletedByBatch() throws Exception {
        String key = DownloadV2Server.get().add(DownloadParams.newBuilder(
                mUrl + "/webapp/" + CoreKinds.PACKAGE_BID + ".zip").fileName("package.zip").build());
        // await skips the START and other lines for this key and returns on the finished-state
        // line.
        await("FINISH SUCCESS " + key);

        // The stored record must agree with the file on disk: state FINISH, and both the
        // downloaded size and the total size equal the file length.
        DownloadV2Record record = mDb.synQuery(key);
        File file = new File(record.downloadParams.filePath());
        assertEquals(DownloadStateV2.FINISH, record.downloadState);
        assertTrue(file.length() > 0);
        assertEquals(file.length(), record.downloadParams.getDownloadedFileSize());
        assertEquals(file.length(), record.downloadParams.totalFileSize());

        // A finished download is not started or paused again.
        CommandManager.getInstance().post(new ResumeCommand(key, mDb));
        // ResumeCommand on a finished record reports the START action with STATE_HAS_FINISHED
        // instead of starting it again.
        await("START STATE_HAS_FINISHED " + key);
        CommandManager.getInstance().post(new PauseCommand(key, DownloadStateV2.PAUSE_BY_USER, mDb));
        await("PAUSE STATE_HAS_FINISHED " + key);

        // The batch delete has to remove both the table row and the downloaded file, as the two
        // checks after it require.
        CommandManager.getInstance().post(new BatchDeleteCommand(Collections.singletonList(record), mDb));
        await("BATCH_DELETE SUCCESS");
        assertNull(mDb.synQuery(key));
        assertFalse(file.exists());
    }

    @Test
    public void batchPauseStopsARunningDownloadAndBatchStartFinishesIt() throws Exception {
        // The server handler blocks on this latch, so the download stays running until the test
        // has paused it; the 20 second bound stops the handler from blocking forever.
        CountDownLatch answer = new CountDownLatch(1);
        BackendServer.register("/test/slow.bin", request -> {
            answer.await(20, TimeUnit.SECONDS);
            return new byte[4096];
        });
        String key = DownloadV2Server.get().add(DownloadParams.newBuilder(mUrl + "/test/slow.bin")
                .fileName("slow.bin").build());
        // START SUCCESS only shows the download began; the handler is still blocked, so it cannot
        // finish before the pause.
        await("START SUCCESS " + key);

        // One list is reused for the pause and the later start, so both commands act on the same
        // record.
        List<DownloadV2Record> records = new ArrayList<>(Collections.singletonList(mDb.synQuery(key)));
        CommandManager.getInstance().post(new BatchPauseCommand(records, mDb));
        await("BATCH_PAUSE SUCCESS");
        assertEquals(DownloadStateV2.PAUSE_BY_USER, mDb.synQuery(key).downloadState);
        // Releases the blocked handler only after the pause is stored in the table.
        answer.countDown();

        CommandManager.getInstance().post(new BatchStartCommand(records, mDb));
        await("BATCH_START SUCCESS");
        // Order matters: await drops the lines it skips, so if FINISH arrived before BATCH_START
        // SUCCESS, the earlier wait would consume it and this wait would time out.
        await("FINISH SUCCESS " + key);
        assertEquals(4096, new File(mDb.synQuery(key).downloadParams.filePath()).length());
    }

    @Test
    public void failedDownloadsAreStoredWithTheirCause() throws Exception {
        String missing = DownloadV2Server.get().add(DownloadParams.newBuilder(mUrl + "/test/missing.bin")
                .fileName("missing.bin").build());
        // No handler is registered here for this path, and the download ends as FAIL with
        // HTTP_ERROR, which is also kept on the record.
        await("FAIL HTTP_ERROR " + missing);
        assertEquals(DownloadErrorCode.HTTP_ERROR, mDb.synQuery(missing).errorCode);

        // The ?checked query makes this URL differ from the plain package URL; the test expects
        // the MD5 check to fail and the downloaded file to be removed.
        String wrongMd5 = DownloadV2Server.get().add(DownloadParams.newBuilder(
                mUrl + "/webapp/" + CoreKinds.PACKAGE_BID + ".zip?checked").fileName("checked.zip")
                .originalMD5("00000000000000000000000000000000").build());
        await("FAIL MD5_NOT_MATCH " + wrongMd5);
        assertFalse(new File(mDb.synQuery(wrongMd5).downloadParams.filePath()).exists());
    }

    @Test
    public void actionsThatCannotRunFailOrWait() throws Exception {
        // On mobile data a newly added download is held in PAUSE_WAIT_FOR_WIFI rather than
        // started.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        String onMobile = DownloadV2Server.get().add(DownloadParams.newBuilder(mUrl + "/test/mobile.bin")
                .fileName("mobile.bin").build());
        await("PAUSE_WAIT_FOR_WIFI SUCCESS " + onMobile);
        assertEquals(DownloadStateV2.PAUSE_WAIT_FOR_WIFI, mDb.synQuery(onMobile).downloadState);

        assertEquals(DownloadKeyGenerator.INVALID_KEY, DownloadV2Server.get().add(DownloadParams.newBuilder("").build()));

        // A pause for a key with no record reports NO_RECORD, with that key in the line.
        CommandManager.getInstance().post(new PauseCommand("http://nothing", DownloadStateV2.PAUSE_BY_USER, mDb));
        await("PAUSE NO_RECORD http://nothing");

        // An empty batch reports BATCH_NO_DATA instead of SUCCESS.
        CommandManager.getInstance().post(new BatchStartCommand(new ArrayList<>(), mDb));
        await("BATCH_START BATCH_NO_DATA");
    }

    @Test
    public void resumeOfAKeyWithNoRecordOnMobileReportsNoRecord() throws Exception {
        // Even on mobile data, a resume for a key with no record is expected to report NO_RECORD
        // rather than wait for Wi-Fi.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        CommandManager.getInstance().post(new ResumeCommand("http://gone", mDb));
        await("START NO_RECORD http://gone");
    }

    private static void setNetwork(int type) {
        // Makes the shadow ConnectivityManager report a connected network of the given type,
        // TYPE_WIFI or TYPE_MOBILE; this is the network state the Wi-Fi checks in these tests see.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Waits for the event, skipping others. */
    private void await(String expected) throws InterruptedException {
        // One 20 second budget covers the whole wait, not each event, so a stream of unrelated
        // lines cannot extend it.
        long end = System.currentTimeMillis() + 20_000;
        List<String> seen = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            // poll returns null once the time is up; the null goes into seen and the loop ends
            // because the deadline has passed.
            String event = mEvents.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (expected.equals(event)) {
                return;
            }
            // Skipped lines are gone from the queue, even ones a later await might want; this list
            // only feeds the failure message.
            seen.add(event);
        }
        throw new AssertionError("no '" + expected + "' in " + seen);
    }
}
