/*
 * Covers the watch-record list at three levels. The full fragment reads records from
 * VBWatchHistoryManager and WatchRecordServer and deletes them through edit mode.
 * WatchRecordChooseAdapter is tested alone for paging and for replacing its rows. A player whose
 * pause adds a record is tested as well. setUp starts the backend and the image loader before each
 * test. The fragment test builds records with VBWatchRecord.create, and the adapter tests build
 * WatchRecordUiData through rows().
 */
package com.tencent.submarine.business.watchrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.vb.wrapperloginservice.IVBWrapperLoginService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.modules.vb.watchhistory.impl.VBWatchHistoryManager;
import com.tencent.qqlive.protocol.pb.Poster;
import com.tencent.qqlive.protocol.pb.WatchRecordUiData;
import com.tencent.qqlive.protocol.pb.WatchRecordV1;
import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.api.PlayerLayerManager;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.business.watchrecord.ui.WatchRecordFragment;
import com.tencent.submarine.business.watchrecord.ui.adapter.WatchRecordChooseAdapter;
import com.tencent.submarine.init.task.all.ImageLoaderInitTask;
import com.tencent.submarine.manager.PlayContentStatusChangeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * The watch-record list shows the records watched, with their posters from the backend, and
 * deletes the ones selected.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchRecordListTest {
    @Before
    public void setUp() {
        BackendServer.start();
        new ImageLoaderInitTask().execute();
    }

    /**
     * Idles the main looper and sleeps 10 ms for up to 3000 rounds, about 30 seconds. On timeout
     * the message lists every stored record, to show what did arrive.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out: " + WatchRecordServer.getInstance().getAllWatchRecords(), done.getAsBoolean());
    }

    /** Whether a row of the list shows the title. */
    private static boolean shows(RecyclerView list, String text) {
        // The list is laid out 20000 pixels tall so that each row can get a child view; only
        // existing children are checked, and titles match by prefix.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_watchrecord_title);
            if (title != null && title.getText().toString().startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void recordsShowWithTheirPostersAndSelectedOnesAreDeleted() throws Exception {
        // The records of a signed-out user stay on the device (another test may have signed in).
        IVBWrapperLoginService login = RAFT.get(IVBWrapperLoginService.class);
        // Sign-out is asynchronous, so the test waits until the service reports signed out.
        if (login.isLogin()) {
            login.logout(null);
            await(() -> !login.isLogin());
        }
        VBWatchHistoryManager manager = VBWatchHistoryManager.getInstance();
        // Clearing the local data and waiting for a count of 0 keeps records from earlier tests
        // out of the checks below.
        manager.clearAllLocalData();
        await(() -> manager.getTotalRecordsCount() == 0);
        // Let what the sign-out and the clearing started settle before new records come.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Two records, cid wr-c1 with vid v1 and cid wr-c2 with vid v2, which the list is later
        // expected to show as Video v1 and Video v2.
        manager.updateWatchRecord(VBWatchRecord.create("", "", "wr-c1", "v1", 30, 1, "", "", "", 0, 2, 0, 30), null);
        manager.updateWatchRecord(VBWatchRecord.create("", "", "wr-c2", "v2", 50, 2, "", "", "", 0, 2, 0, 50), null);
        // Only records whose cid starts with wr-c are counted, so that any other record cannot
        // break the check.
        await(() -> WatchRecordServer.getInstance().getAllWatchRecords().stream()
                .filter(record -> record.cid.startsWith("wr-c")).count() == 2);

        // commitNow attaches the fragment synchronously, so getView() is already non-null on the
        // next line.
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class).setup();
        WatchRecordFragment fragment = new WatchRecordFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.rv_watchrecord_content);
        // A header, the records (ours and any an earlier run left) and a footer.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 4
                && shows(list, "Video v1") && shows(list, "Video v2"));

        View view = fragment.getView();
        // Edit mode is entered first; select-all and delete are then tapped in the order a user
        // would tap them.
        view.findViewById(R.id.tv_watchrecord_edit).performClick();
        view.findViewById(R.id.tv_watchrecord_edit_all).performClick();
        view.findViewById(R.id.tv_watchrecord_edit_delete).performClick();
        // Deleting after select-all must remove every stored record, including any this test did
        // not create.
        await(() -> WatchRecordServer.getInstance().getAllWatchRecords().isEmpty());
        await(() -> view.findViewById(R.id.ll__watchrecord_empty).getVisibility() == View.VISIBLE);
        // With no records left, edit shows the empty tip instead of opening edit mode.
        view.findViewById(R.id.tv_watchrecord_edit).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.ll__watchrecord_edit).getVisibility());
        // After the page is destroyed, the store is checked once more to confirm that the deletion
        // held.
        controller.pause().stop().destroy();
        assertEquals(0, WatchRecordServer.getInstance().getAllWatchRecords().size());
    }

    /**
     * Builds rows for indices from (inclusive) to to (exclusive), each with cid c<i>, vid v<i> and
     * poster title Video <i>. For example, rows(3, 5) gives c3 and c4.
     */
    private static List<WatchRecordUiData> rows(int from, int to) {
        List<WatchRecordUiData> rows = new ArrayList<>();
        for (int i = from; i < to; i++) {
            rows.add(new WatchRecordUiData.Builder().record(new WatchRecordV1.Builder().cid("c" + i).vid("v" + i).build())
                    .poster(new Poster.Builder().title("Video " + i).build()).build());
        }
        return rows;
    }

    @Test
    public void aFurtherPageIsInsertedAfterTheRowsShown() {
        // No RecyclerView is attached, so the observer registered below is the only listener told
        // of changes.
        WatchRecordChooseAdapter adapter = new WatchRecordChooseAdapter(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // Loads three rows with true, as a first page; the later call with false adds a further
        // page.
        adapter.setWatchRecordList(rows(0, 3), true);
        // Idling here flushes any work from the first fill before the observer is registered, so
        // none of it is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                told.add("changed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add("inserted " + positionStart + "+" + itemCount);
            }
        });
        adapter.setWatchRecordList(rows(3, 5), false);
        shadowOf(Looper.getMainLooper()).idle();
        // Appending two rows after three must be reported as a single insert of 2 items at
        // position 3, with no range-changed call.
        assertEquals(Collections.singletonList("inserted 3+2"), told);
    }

    @Test
    public void aShorterListReplacingTheRowsShownScrollsWithoutBindingPastIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        WatchRecordChooseAdapter adapter = new WatchRecordChooseAdapter(activity, null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Ten rows are loaded and then laid out at 400 pixels tall, so that rows are bound before
        // the list shrinks.
        adapter.setWatchRecordList(rows(0, 10), true);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        // A new first page of two records comes while the user scrolls.
        adapter.setWatchRecordList(rows(20, 22), true);
        // Scrolling 2000 pixels right after the replacement must not bind positions beyond the two
        // rows now held, and the count must read 2.
        list.scrollBy(0, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void feedsPlayerPausedAfterItsPageCameBackRecordsItsVideo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerWithUi player = new PlayerWithUi(activity, PlayerManager.getInstance().createPlayer(activity),
                new PlayerLayerManager());
        // Loads vid_wr3 with ads hidden, then advances the main looper by 1000 ms so that the load
        // has run before the page steps.
        VideoInfo info = new VideoInfo("vid_wr3", "cid1");
        info.setShouldHideAd(true);
        player.loadVideo(info);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // The page leaves (its view is gone) and comes back with the same player, which then pauses.
        PlayContentStatusChangeManager.getInstance().registerPlayerWithUi(player);
        PlayContentStatusChangeManager.getInstance().unregisterCallback();
        PlayContentStatusChangeManager.getInstance().onResume(player);
        player.pausePlay();
        // A pause after the page comes back must still write a watch record for vid_wr3.
        await(() -> VBWatchHistoryManager.getInstance().getAllWatchRecords().stream()
                .anyMatch(record -> "vid_wr3".equals(record.vid)));
        // Unregisters the player so that the manager singleton holds no reference to it in later
        // tests.
        PlayContentStatusChangeManager.getInstance().unregisterPlayerWithUi();
    }
}
