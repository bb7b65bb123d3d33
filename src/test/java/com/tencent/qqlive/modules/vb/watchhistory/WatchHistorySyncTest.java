package com.tencent.qqlive.modules.vb.watchhistory;

import static org.junit.Assert.assertEquals;

import com.tencent.qqlive.modules.vb.loginservice.IVBLoginBaseAccountInfo;
import com.tencent.qqlive.modules.vb.watchhistory.export.IVBCloudDataMergeMonitor;
import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchRecordStateCallback;
import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.modules.vb.watchhistory.impl.VBWatchHistoryManager;
import com.tencent.qqlive.modules.vb.wrapperloginservice.IVBWrapperLoginAccountListener;
import com.tencent.qqlive.modules.vb.wrapperloginservice.IVBWrapperLoginService;
import com.tencent.raft.raftframework.RAFT;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import com.tencent.submarine.host.MainLooperWait;

/** Watch history: records watched are kept locally, synced to the backend stand-in, deleted and pulled back. */
@RunWith(RobolectricTestRunner.class)
public class WatchHistorySyncTest {
    /** Tells when the backend's answer to the delete of cover w-c2 is merged (the model holds it weakly). */
    private final AtomicBoolean cloudDeleted = new AtomicBoolean();
    private final IVBCloudDataMergeMonitor mergeMonitor = (userId, ok, version, updated, deletedList) -> {
        for (VBWatchRecord record : deletedList) {
            if ("w-c2".equals(record.cid)) {
                cloudDeleted.set(true);
            }
        }
    };

    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(3000, "not reached", done);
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
        // The sign-in reaches every account listener in one main-thread task: once this one has it, all have it,
        // and watch history starts after it (over a user still signed in from before, it is told as a refresh).
        AtomicBoolean loggedIn = new AtomicBoolean();
        IVBWrapperLoginAccountListener account = new IVBWrapperLoginAccountListener() {
            @Override
            public void onAccountLogin(int type, boolean mainAccount, IVBLoginBaseAccountInfo info) {
                loggedIn.set(true);
            }

            @Override
            public void onAccountLogout(int type, boolean mainAccount) {
            }

            @Override
            public void onAccountOverdue(int type, boolean mainAccount, IVBLoginBaseAccountInfo info) {
            }

            @Override
            public void onAccountRefresh(int type, boolean mainAccount, IVBLoginBaseAccountInfo info) {
                loggedIn.set(true);
            }

            @Override
            public void onAccountFreeze(int type, boolean mainAccount, IVBLoginBaseAccountInfo info) {
            }
        };
        login.registerListener(account);
        login.login(0, 0, true, null);
        await(() -> loggedIn.get() && login.isLogin());
        login.unregisterListener(account);
        VBWatchHistoryManager manager = VBWatchHistoryManager.getInstance();
        manager.setCloudDataMergeMonitor(mergeMonitor);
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
        await(() -> deleted[0] && recordId(manager, "w-c2") == null && cloudDeleted.get());

        // The backend no longer holds w-c2: a fresh pull after wiping local data brings back w-c1 alone.
        manager.clearAllLocalData();
        await(() -> manager.getTotalRecordsCount() == 0);
        manager.refreshWatchRecords();
        await(() -> "r-w-c1".equals(recordId(manager, "w-c1")));
        assertEquals(null, recordId(manager, "w-c2"));
        login.logout(null);
        await(() -> !login.isLogin());
    }
}
