/*
 * Builds the home feed's play path inside one fragment. HomeFeedPageLogic supplies the adapter set
 * on a RecyclerView, CommonRecyclerViewSupplier exposes that list to FeedsAttachPlayManager, and
 * the manager's listener collects each proxy whose playback starts. The tests insert videos or
 * whole page modules, lay the list out at 320 by 480, let the manager traverse, then check which
 * proxy started, what its player plays and where its view sits. setUp has a fixed order: the
 * attach config first, then the fragment committed so its list exists, then the logic, supplier
 * and manager built on that list.
 */
package com.tencent.submarine.attach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.attachable.export.AttachableBuilder;
import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.business.mvvm.attachable.BaseFeedsAttachPlayerProxy;
import com.tencent.submarine.business.mvvm.attachable.FullFeedAttachPlayerProxy;
import com.tencent.submarine.business.mvvm.cache.caches.FeedsPlayerCache;
import com.tencent.submarine.business.mvvm.logic.FeedsInsertParams;
import com.tencent.submarine.business.mvvm.logic.HomeFeedPageLogic;
import com.tencent.submarine.business.mvvm.submarineview.immersive.ImmersiveVideoView;
import com.tencent.submarine.init.task.main.AttachConfigInitTask;
import com.tencent.submarine.scrollplayer.CommonRecyclerViewSupplier;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;
import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.BlockExtraDataKey;
import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.qqlive.protocol.pb.BlockListLayoutType;
import com.tencent.qqlive.protocol.pb.BlockType;
import com.tencent.qqlive.protocol.pb.ExtraData;
import com.tencent.qqlive.protocol.pb.Module;
import com.tencent.qqlive.protocol.pb.Poster;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.qqlive.protocol.pb.SectionType;
import com.tencent.qqlive.protocol.pb.ShortVideoInfo;
import com.tencent.submarine.business.mvvm.controller.module.NormalModuleController;
import com.tencent.submarine.init.task.main.MVVMInitTask;

import okio.ByteString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A video inserted into the home feed (a push, a link, the last watched video) gets its
 * player through the feed proxy as the feeds fragment joins them (home page logic, recycler
 * supplier, attach manager): the most visible row's player is laid into the row and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsAttachPlayTest {
    private FragmentActivity activity;
    private ListFragment fragment;
    private HomeFeedPageLogic pageLogic;
    private FeedsAttachPlayManager manager;
    /**
     * Filled in start order by the listener; tests read its first or last entry, so that order
     * matters.
     */
    private final List<BaseFeedsAttachPlayerProxy> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs the launch's attach config task before any manager is built on it.
        new AttachConfigInitTask().execute();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new ListFragment();
        // commitNow creates the fragment's view right away, so fragment.list is set before the
        // page logic below reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        pageLogic = new HomeFeedPageLogic(fragment.list, new HashMap<>(), false);
        fragment.list.setAdapter(pageLogic.getModuleFeedsAdapter());
        // The supplier and the page logic share one adapter, so the rows the manager sees are the
        // rows the logic fills.
        CommonRecyclerViewSupplier supplier = new CommonRecyclerViewSupplier(fragment.list);
        supplier.setCommonAdapter(pageLogic.getModuleFeedsAdapter());
        manager = new FeedsAttachPlayManager(new AttachableBuilder().bindFragment(fragment).setSupplier(supplier)
                .setMaxPlayCount(3));
        manager.setOnStartPlayListener(new FeedsAttachPlayManager.OnStartPlayListener() {
            // Attach events are ignored; only started plays are recorded.
            @Override
            public void onAttachPlay(@NonNull BaseFeedsAttachPlayerProxy attachPlayerProxy) {
            }

            @Override
            public void onStartPlay(@NonNull BaseFeedsAttachPlayerProxy attachPlayerProxy) {
                started.add(attachPlayerProxy);
            }
        });
    }

    /**
     * The list is measured and laid out by hand at an exact 320 by 480 px, so rows have sizes the
     * manager can compare. A traversal is then requested, the main looper is drained, and one more
     * second of looper time passes so delayed play steps also run.
     */
    private void layoutAndPlay() {
        RecyclerView list = fragment.list;
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        manager.performTraversalDelay();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The cid is derived as "c_" plus the vid, so "vidA" gets "c_vidA". Every insert asks to start
     * at "5000", the start later checked on the kept video.
     */
    private void insert(String vid, String title, Runnable startPlayCurrent) {
        pageLogic.insertFeedsItem(new FeedsInsertParams.Builder().vid(vid).cid("c_" + vid).title(title)
                .startTime("5000").startPlayCurrentRunnable(startPlayCurrent));
    }

    @Test
    public void insertedVideoPlaysInItsRow() {
        insert("vidA", "First video", null);
        layoutAndPlay();

        assertEquals(1, started.size());
        BaseFeedsAttachPlayerProxy proxy = started.get(0);
        assertTrue(proxy instanceof FullFeedAttachPlayerProxy);
        PlayerWithUi player = proxy.getPlayer();
        assertNotNull(player);
        VideoInfo playing = player.getVideoInfo();
        assertEquals("vidA", playing.getVid());
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, player.getPlayerStatusHolder().getPlayerStatus());
        // The first row's view is an ImmersiveVideoView, and the player's view must be laid into
        // that row's own player container.
        ImmersiveVideoView row = (ImmersiveVideoView) fragment.list.getLayoutManager().findViewByPosition(0);
        assertSame(row.getPlayerContainer(), player.getPlayerView().getParent());
    }

    @Test
    public void sameVideoAgainPlaysOnInsteadOfInserting() {
        insert("vidA", "First video", null);
        int[] resumed = {0};
        // Inserting the same vid again should run the given runnable, not add a row: it runs once
        // and the adapter still holds one item.
        insert("vidA", "First video", () -> resumed[0]++);

        assertEquals(1, resumed[0]);
        assertEquals(1, pageLogic.getModuleFeedsAdapter().getItemCount());
    }

    @Test
    public void scrollingOnPlaysTheNextVideoAndKeepsWhereTheFirstStopped() {
        // The two are inserted in reverse order, as the assertions show the later insert lands at
        // the top and plays first.
        insert("vidB", "Second video", null);
        insert("vidA", "First video", null);
        layoutAndPlay();
        BaseFeedsAttachPlayerProxy first = started.get(0);
        assertEquals("vidA", first.getPlayer().getVideoInfo().getVid());

        // Scrolling by the full 480 px list height moves the next row into view. The traversal
        // then starts its player and releases the first.
        fragment.list.scrollBy(0, 480);
        manager.performTravels();
        shadowOf(Looper.getMainLooper()).idle();

        BaseFeedsAttachPlayerProxy second = started.get(started.size() - 1);
        assertEquals("vidB", second.getPlayer().getVideoInfo().getVid());
        assertTrue(first.isReleased());
        // The first video is kept to be resumed where it stopped (it started at 5 s).
        VideoInfo kept = FeedsPlayerCache.getInstance().get("immersive_vidA", null);
        assertNotNull(kept);
        assertTrue(kept.getVideoSkipStart() >= 5000);
        assertNull(FeedsPlayerCache.getInstance().get("immersive_vidC", null));
    }

    /**
     * Builds a short-video block as a page response carries it: a Poster with the title, encoded
     * into the block's data, and a ShortVideoInfo with the vid, encoded under the poster vid-info
     * extra key.
     */
    private static Block videoBlock(String vid, String title) {
        Any vidInfo = new Any.Builder().value(ByteString.of(ShortVideoInfo.ADAPTER.encode(
                new ShortVideoInfo.Builder().vid(vid).build()))).build();
        return new Block.Builder().block_type(BlockType.BLOCK_TYPE_SHORT_VIDEO)
                .data(new Any.Builder().value(ByteString.of(Poster.ADAPTER.encode(
                        new Poster.Builder().title(title).build()))).build())
                .extra_data(new ExtraData.Builder().data(Collections.singletonMap(
                        BlockExtraDataKey.BLOCK_EXTRA_DATA_KEY_POSTER_VID_INFO.getValue(), vidInfo)).build())
                .build();
    }

    @Test
    public void pageVideoBlocksPlayAsFeedVideos() {
        // The binding adapters are registered once a process: register them afresh.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(DataBinding.class, "sAdapterMap")).clear();
        // Running the MVVM task after the clear registers the binding adapters again for this
        // test.
        new MVVMInitTask().execute();
        // One tile-layout block-list section holding two video blocks, wrapped in a module and
        // handed to the page logic as its only module controller.
        Section section = new Section.Builder().section_id("0").section_type(SectionType.SECTION_TYPE_BLOCK_LIST)
                .section_layout_type(BlockListLayoutType.BLOCK_LIST_LAYOUT_TYPE_TILE.getValue())
                .block_list(new BlockList.Builder().blocks(Arrays.asList(videoBlock("vidP1", "Page video 1"),
                        videoBlock("vidP2", "Page video 2"))).build()).build();
        Module module = new Module.Builder().id("1").sections(Collections.singletonList(section)).build();
        pageLogic.setModules(Collections.singletonList(
                new NormalModuleController(pageLogic.getModuleFeedsAdapter().getContext(), module)));
        layoutAndPlay();

        // Two video rows are laid out, but only the top one starts.
        assertEquals(1, started.size());
        VideoInfo playing = started.get(0).getPlayer().getVideoInfo();
        assertEquals("vidP1", playing.getVid());
        assertEquals("Page video 1", playing.getTitle());
        // The home page reports its videos' plays as the feed's.
        assertEquals("feeds", playing.getReportMap().get("feeds_play_source"));
    }

    /**
     * A minimal fragment whose whole view is a vertical RecyclerView; the manager is bound to it,
     * and the tests reach the list through its package-private field.
     */
    public static class ListFragment extends Fragment {
        RecyclerView list;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
            list = new RecyclerView(inflater.getContext());
            list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            return list;
        }
    }
}
