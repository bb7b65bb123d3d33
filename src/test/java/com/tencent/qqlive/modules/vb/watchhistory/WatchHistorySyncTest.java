package com.tencent.qqlive.modules.vb.watchhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchRecordStateCallback;
import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.modules.vb.watchhistory.impl.VBWatchHistoryManager;
import com.tencent.qqlive.modules.vb.wrapperloginservice.IVBWrapperLoginService;
import com.tencent.raft.raftframework.RAFT;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import com.tencent.submarine.host.MainLooperWait;

/** Watch-history job: records watched are kept locally, synced to the backend stand-in, deleted and pulled back. */
@RunWith(RobolectricTestRunner.class)
public class WatchHistorySyncTest {
    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(1000, "not reached", done);
    }

    /** The server's record id of the cover's record ("" before sync, null without a record). */
    private static String recordId(VBWatchHistoryManager manager, String cid) {
        VBWatchRecord record = manager.getWatchRecord("", cid, "", "");
        return record == null ? null : record.recordId;
    }

    @Test
    public void recordsSyncWithTheBackendThenDeleteAndPull() throws Exception {
        BackendServer.start();
        IVBWrapperLoginService login = RAFT.get(IVBWrapperLoginService.class);
        login.login(0, 0, true, null);
        await(login::isLogin);
        // Let the login reach every listener before watch history starts.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        VBWatchHistoryManager manager = VBWatchHistoryManager.getInstance();
        int[] ready = new int[1];
        manager.registerWatchRecordStateCallback(new IVBWatchRecordStateCallback() {
            @Override
            public void onDataChange() {
            }

            @Override
            public void onDataReady() {
                ready[0]++;
            }

            @Override
            public void onDataRefreshed() {
            }
        });
        manager.prepare();
        await(() -> ready[0] >= 1);
        manager.updateWatchRecord(VBWatchRecord.create("", "", "w-c1", "v1", 30, 0, "", "", "", 0, 2, 0, 30), null);
        manager.updateWatchRecord(VBWatchRecord.create("", "", "w-c2", "v7", 75, 0, "", "", "", 0, 2, 0, 75), null);
        // Another episode of cover c1 replaces its record; a record naming no video is dropped.
        Thread.sleep(5);
        manager.updateWatchRecord(VBWatchRecord.create("", "", "w-c1", "v2", 10, 0, "", "", "", 0, 2, 0, 40), null);
        manager.updateWatchRecord(VBWatchRecord.create("", "", "", "", 5, 0, "", "", "", 0, 2, 0, 5), null);
        manager.uploadAllWatchRecords();
        // Both records come back from the backend with its record ids (other records it holds may come too).
        await(() -> "r-w-c1".equals(recordId(manager, "w-c1")) && "r-w-c2".equals(recordId(manager, "w-c2")));
        assertEquals("v2", manager.getWatchRecord("", "w-c1", "", "").vid);
        assertEquals("r-w-c2", manager.getWatchRecord("v7", "w-c2", "", "").recordId);

        List<VBWatchRecord> gone = new ArrayList<>();
        gone.add(manager.getWatchRecord("", "w-c2", "", ""));
        boolean[] deleted = new boolean[1];
        manager.deleteWatchRecords(gone, false, (success, records, clearAll) -> deleted[0] = success);
        await(() -> deleted[0] && recordId(manager, "w-c2") == null);

        // The backend no longer holds w-c2: a fresh pull after wiping local data brings back w-c1 alone.
        manager.clearAllLocalData();
        await(() -> manager.getTotalRecordsCount() == 0);
        Thread.sleep(200);
        manager.refreshWatchRecords();
        await(() -> "r-w-c1".equals(recordId(manager, "w-c1")));
        assertEquals(null, recordId(manager, "w-c2"));
        login.logout(null);
        await(() -> !login.isLogin());
    }
}
