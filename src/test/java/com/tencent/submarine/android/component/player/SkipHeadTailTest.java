/*
 * Loads one video with skip positions twice on a PlayerWithUi and reads the results from its
 * LiveData, advancing Robolectric's main looper clock between checks. The first load has the
 * skip-head setting on and the second has it off. The setting is put before each loadVideo call
 * because the same VideoInfo behaves differently on each load, and tearDown turns it back on
 * afterwards.
 */
package com.tencent.submarine.android.component.player;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.api.PlayerLayerManager;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.init.task.all.MMKVInitTask;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Guards skipping the head and tail: with the setting on (the more panel's), the video's skip start
 * and end positions reach the engine, which starts after the head and ends before the tail; with it
 * off the video plays whole.
 */
@RunWith(RobolectricTestRunner.class)
public class SkipHeadTailTest {

    @After
    public void tearDown() {
        // The test ends with the setting off, so it is turned back on here even when an assertion
        // failed midway.
        ConfigHelper.getInstance().getSettingsConfig().putSkipHeadBool(true);
    }

    @Test
    public void withTheSettingOnTheVideoStartsAfterTheHeadAndEndsBeforeTheTail() {
        // Sets up the settings store before any ConfigHelper read or write.
        new MMKVInitTask().execute();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerWithUi player = new PlayerWithUi(activity, PlayerManager.getInstance().createPlayer(activity),
                new PlayerLayerManager());
        PlayerStatusLiveDataGetter live = player.getLiveDataGetter();
        VideoInfo info = new VideoInfo("vid_skip", "cid_skip");
        info.setShouldHideAd(true);
        info.setVideoSkipStart(12_000);
        info.setVideoSkipEnd(50_000);

        ConfigHelper.getInstance().getSettingsConfig().putSkipHeadBool(true);
        player.loadVideo(info);
        // Runs the tasks the load posted, so progress already shows the start position.
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(12_000L, (long) live.getLiveProgress().getValue());
        // 38 seconds is the span from skip start to skip end: 50,000 - 12,000 = 38,000 ms, so
        // playback reaches the end position just then.
        ShadowLooper.idleMainLooper(38, TimeUnit.SECONDS);
        assertEquals(Player.PlayerStatus.STATUS_COMPLETE, live.getLivePlayerStatus().getValue());
        assertEquals(50_000L, (long) live.getLiveProgress().getValue());

        ConfigHelper.getInstance().getSettingsConfig().putSkipHeadBool(false);
        // The same VideoInfo, still carrying both skip positions, is reloaded; only the setting
        // differs.
        player.loadVideo(info);
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(0L, (long) live.getLiveProgress().getValue());
        // Without the skip, the same 38 seconds leaves progress at 38,000 ms and the video still
        // playing.
        ShadowLooper.idleMainLooper(38, TimeUnit.SECONDS);
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, live.getLivePlayerStatus().getValue());
    }
}
