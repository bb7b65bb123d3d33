/*
 * Drives one PlayerWithUi per test, built on PlayerManager's player, and checks results only
 * through the PlayerStatusLiveDataGetter values. Time is Robolectric's main looper. The idle
 * helper advances its clock, while idling the shadow main looper only runs what is already due, so
 * progress moves only by the amount the test advances. Most tests load through load, which hides
 * ads and runs the queued load tasks first.
 */
package com.tencent.submarine.android.component.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.PlayerErrorInfo;
import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.player.api.outer.DefinitionBean;
import com.tencent.submarine.android.component.playerwithui.api.PlayerLayerManager;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Guards that a video plays in the player: a player made by PlayerManager, with its UI,
 * plays a video id through the engine stand-in: states, progress ticks, seek, speed, definition,
 * completion and the error of a bad id.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {
    /**
     * Rebuilt in setUp for every test, so no playback state carries over between tests.
     */
    private PlayerWithUi player;
    private PlayerStatusLiveDataGetter live;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is initialised before a player is created from it.
        PlayerManager.getInstance().init(activity, "uid", "", "token", true);
        player = new PlayerWithUi(activity, PlayerManager.getInstance().createPlayer(activity), new PlayerLayerManager());
        live = player.getLiveDataGetter();
    }

    /**
     * Advances the main looper clock by ms and runs every task due by then; progress ticks only
     * move under this.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the VideoInfo so a test can read what loading filled in, such as the supported
     * definitions.
     */
    private VideoInfo load(String vid) {
        VideoInfo info = new VideoInfo(vid, "cid1");
        info.setShouldHideAd(true);
        player.loadVideo(info);
        ShadowLooper.shadowMainLooper().idle();
        return info;
    }

    @Test
    public void videoPlaysSeeksChangesSpeedAndDefinitionAndCompletes() {
        VideoInfo info = load("vid_a1");
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, live.getLivePlayerStatus().getValue());
        long duration = live.getLiveDuration().getValue();
        // floorMod keeps the remainder in 0..539 even for a negative hashCode, so every id gets a
        // duration from 60,000 to 599,000 ms, and vid_a1 always gets the same one.
        assertEquals((60 + Math.floorMod("vid_a1".hashCode(), 540)) * 1000L, duration);
        assertEquals(4, info.getSupportedDefinitions().size());

        idle(3000);
        // At speed 1 progress follows the clock: 3000 ms idled gives 3000.
        assertEquals(3000L, (long) live.getLiveProgress().getValue());

        player.seekTo(40_000);
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(40_000L, (long) live.getLiveProgress().getValue());

        player.setPlaySpeedRatio(2.0f);
        idle(1000);
        // After the seek to 40,000, one second at speed 2.0 adds 2000 ms: 40,000 + 1000 × 2 =
        // 42,000.
        assertEquals(42_000L, (long) live.getLiveProgress().getValue());
        assertEquals(2.0f, live.getLiveSpeed().getValue(), 0.001f);

        player.switchDefinition(DefinitionBean.HD);
        ShadowLooper.shadowMainLooper().idle();
        assertEquals("hd", live.getLivePlayDefinition().getValue());
        // The switch shows both in the LiveData string and in the VideoInfo's current definition.
        assertEquals(DefinitionBean.HD, info.getCurrentDefinition());

        player.pausePlay();
        // Read right after pausing; two more idle seconds must leave it unchanged.
        long paused = live.getLiveProgress().getValue();
        idle(2000);
        assertEquals(Player.PlayerStatus.STATUS_PAUSED, live.getLivePlayerStatus().getValue());
        assertEquals(paused, (long) live.getLiveProgress().getValue());

        AtomicInteger completed = new AtomicInteger();
        // Registered before the end is reached so the completion is counted; exactly one call is
        // expected.
        player.setOnVideoCompletedListener(completed::incrementAndGet);
        // The seek and start need no idle between them; the next second of clock reaches the end,
        // where progress stops at the duration rather than running past it.
        player.seekTo(duration - 1000);
        player.startPlay();
        idle(1000);
        assertEquals(Player.PlayerStatus.STATUS_COMPLETE, live.getLivePlayerStatus().getValue());
        assertEquals(duration, (long) live.getLiveProgress().getValue());
        assertEquals(1, completed.get());
    }

    @Test
    public void badVideoIdEndsInError() {
        // The error is already published after load's idle; no clock has to pass.
        load("no such id!");
        assertEquals(Player.PlayerStatus.STATUS_ERROR, live.getLivePlayerStatus().getValue());
        PlayerErrorInfo error = live.getLiveErrorInfo().getValue();
        assertNotNull(error);
        assertEquals(1101, error.getWhat());
    }

    @Test
    public void pausedFromTwoOwnersResumesOnlyWhenBothStart() {
        load("vid_b2");
        Object dialog = new Object();
        Object background = new Object();
        // Each owner object holds its own pause, and starting from one owner lifts only that
        // owner's hold. The status changes without running the looper.
        player.pausePlayFrom(dialog);
        player.pausePlayFrom(background);
        player.startPlayFrom(dialog);
        assertEquals(Player.PlayerStatus.STATUS_PAUSED, live.getLivePlayerStatus().getValue());
        player.startPlayFrom(background);
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, live.getLivePlayerStatus().getValue());
    }

    @Test
    public void nextEpisodeLoadsTheFollowingVideoOfTheList() {
        VideoInfo first = new VideoInfo("ep1", "c");
        first.setShouldHideAd(true);
        VideoInfo second = new VideoInfo("ep2", "c");
        second.setShouldHideAd(true);
        // The episode list decides what playNextEpisode loads: true and ep2 after ep1, then false
        // once the last entry is playing.
        player.setEpisodeList(java.util.Arrays.asList(first, second));
        player.loadVideo(first);
        ShadowLooper.shadowMainLooper().idle();
        assertTrue(player.playNextEpisode());
        ShadowLooper.shadowMainLooper().idle();
        assertEquals("ep2", player.getVideoInfo().getVid());
        assertFalse(player.playNextEpisode());
    }
}
