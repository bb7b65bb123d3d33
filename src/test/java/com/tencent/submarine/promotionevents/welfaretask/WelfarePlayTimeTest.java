package com.tencent.submarine.promotionevents.welfaretask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.api.PlayerLayerManager;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.promotionevents.usergold.PlayTimeRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Guards the play time the welfare tasks are paid for: while the feeds player plays, each second
 * counts for its video, collection and column; paused time does not count.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfarePlayTimeTest {

    @Test
    public void playingSecondsCountForVideoCollectionAndColumnButPausedOnesDoNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerWithUi player = new PlayerWithUi(activity, PlayerManager.getInstance().createPlayer(activity), new PlayerLayerManager());
        VideoInfo info = new VideoInfo("pt_vid", "pt_cid");
        info.setShouldHideAd(true);
        info.setLid("pt_lid");
        PlayTimeRecordManager.getInstance().attachNewPlayer(player);
        player.loadVideo(info);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        player.pausePlay();
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        PlayTimeRecordManager.getInstance().detachPlayer();

        assertEquals(3000L, PlayTimeCalculator.getInstance().getPlayTimeRecordByVid("pt_vid").getVideoTime());
        assertEquals(3000L, PlayTimeCalculator.getInstance().getPlayTimeRecordByCid("pt_cid").getVideoTime());
        assertEquals(3000L, PlayTimeCalculator.getInstance().getPlayTimeRecordByLid("pt_lid").getVideoTime());
        assertEquals(0L, PlayTimeCalculator.getInstance().getPlayTimeRecordByVid("pt_vid").getAdTime());
        assertNull(PlayTimeCalculator.getInstance().getPlayTimeRecordByVid("other"));
    }
}
