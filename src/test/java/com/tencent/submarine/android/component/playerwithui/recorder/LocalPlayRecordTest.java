/*
 * Checks the play recorder and the local record store against players that each sit on their own
 * bare activity. A player is attached to the shared PlayerRecorder, loads a video, and the main
 * looper's clock is moved on so that watched time builds up. Watched seconds are read from
 * PlayerRecordRepository's live data. The last record makes a round trip through save, prefetch
 * and get on LocalPlayRecordRepository. Because these singletons outlive a single test, the record
 * tests first clear the last record, and the first two tests detach their player when they finish.
 */
package com.tencent.submarine.android.component.playerwithui.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.api.PlayerLayerManager;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Guards "continue where the last video stopped": the recorder follows the playing
 * video, the record saved at exit is read back on the next launch; ad players are not recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayRecordTest {

    /**
     * Builds the player straight from its constructor with the engine PlayerManager creates and a
     * fresh layer manager; every call gets its own activity.
     */
    private PlayerWithUi newPlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new PlayerWithUi(activity, PlayerManager.getInstance().createPlayer(activity), new PlayerLayerManager());
    }

    @Test
    public void savedRecordComesBackWithItsPositionAndWatchedSeconds() {
        LocalPlayRecordRepository.INSTANCE.clearLastPlayRecord();
        PlayerWithUi player = newPlayer();
        PlayerRecorder.INSTANCE.attachPlayer(player, false, false);
        VideoInfo info = new VideoInfo("rec_v1", "rec_c1");
        info.setShouldHideAd(true);
        player.loadVideo(info);
        // Five seconds of looper time give 5 watched seconds and a position of 5000 ms, which are
        // the values asserted below.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);

        assertEquals(Integer.valueOf(5), PlayerRecordRepository.INSTANCE.getCurrentVideoDurationLiveData().getValue().getDuration());
        LocalPlayRecordRepository.INSTANCE.saveLocalPlayRecord();
        // Saving and then prefetching mirrors an exit and the next launch, so the record checked
        // here is the one read back from storage.
        LocalPlayRecordRepository.INSTANCE.prefetchLastPlayRecord();
        LocalPlayRecord record = LocalPlayRecordRepository.INSTANCE.getLastPlayRecord();
        assertNotNull(record);
        assertEquals("rec_v1", record.getVid());
        assertEquals("rec_c1", record.getCid());
        assertEquals(5000L, record.getPos());
        PlayerRecorder.INSTANCE.detachPlayer();
    }

    @Test
    public void seekForwardIsNotCountedAsWatched() {
        PlayerWithUi player = newPlayer();
        PlayerRecorder.INSTANCE.attachPlayer(player, false, false);
        VideoInfo info = new VideoInfo("rec_seek", "rec_c1");
        info.setShouldHideAd(true);
        player.loadVideo(info);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // Two seconds are played, then a jump to 60 000 ms, then two more seconds. That makes 2 +
        // 2 = 4 watched seconds; the span skipped by the seek must not count.
        player.seekTo(60000);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);

        assertEquals(Integer.valueOf(4), PlayerRecordRepository.INSTANCE.getCurrentVideoDurationLiveData().getValue().getDuration());
        PlayerRecorder.INSTANCE.detachPlayer();
    }

    @Test
    public void adPlayerIsNotRecorded() {
        LocalPlayRecordRepository.INSTANCE.clearLastPlayRecord();
        PlayerWithUi player = newPlayer();
        // The only setup difference from the other tests is the second attachPlayer argument,
        // which is true here.
        PlayerRecorder.INSTANCE.attachPlayer(player, true, false);
        VideoInfo info2 = new VideoInfo("ad_v1", "ad_c1");
        info2.setShouldHideAd(true);
        player.loadVideo(info2);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        LocalPlayRecordRepository.INSTANCE.saveLocalPlayRecord();
        LocalPlayRecordRepository.INSTANCE.prefetchLastPlayRecord();
        LocalPlayRecord record = LocalPlayRecordRepository.INSTANCE.getLastPlayRecord();
        // Passes when no record exists or the stored one belongs to another video; clearing first
        // keeps an earlier test's record out of the check.
        assertFalse(record != null && "ad_v1".equals(record.getVid()));
    }
}
