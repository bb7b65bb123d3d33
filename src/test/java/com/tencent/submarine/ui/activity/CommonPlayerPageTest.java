package com.tencent.submarine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.util.QADInsideDataHelper;
import com.tencent.submarine.R;
import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.business.proxy.ISourcePageTracker;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.init.config.JCEServiceConfigImpl;
import com.tencent.submarine.ui.fragment.PlayerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendServer;

/**
 * The single-video player page (route Play): the page's player fragment plays the video the
 * intent names, from its start time; without a vid or cid the page ends.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPlayerPageTest {
    /** The page as a subclass sees it: the player it configures. */
    public static class WatchedPlayerActivity extends CommonPlayerActivity {
        PlayerWithUi player;

        @Override
        protected void onInitPlayer(PlayerWithUi playerWithUi) {
            player = playerWithUi;
        }
    }

    @Before
    public void setUp() {
        // The ad SDK and the JCE service that the launch tasks set up: the page asks for the pre-roll.
        BackendServer.start();
        JCEServiceConfigImpl.init();
        QADUtilsConfig.setAppContext(RuntimeEnvironment.getApplication());
        // The source-page tracker that BusinessProxyInitTask registers at start.
        if (ProxyContainer.get(ISourcePageTracker.class) == null) {
            ProxyContainer.register(ISourcePageTracker.class, new ISourcePageTracker() {
                public void trackPage(String pageId) { }
                public void popPage() { }
                public void resetSourcePage() { }
                public void trackElement(String elementId) { }
                public void trackSourcePagesFromIntent(Intent intent) { }
            });
        }
    }

    private static Intent intent(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchedPlayerActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    @Test
    public void playsTheVideoTheIntentNames() {
        // Its pre-roll was shown before (PreRollAdTest): the video plays at once.
        QADInsideDataHelper.setLastPlayVid("vid_page1");
        ActivityController<WatchedPlayerActivity> controller = Robolectric.buildActivity(
                WatchedPlayerActivity.class,
                intent("vid", "vid_page1", "cid", "cid_page1", "title", "Episode one", "startTime_ms", "5000"))
                .setup();
        ShadowLooper.idleMainLooper();
        WatchedPlayerActivity activity = controller.get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
        assertTrue(fragment instanceof PlayerFragment);
        assertTrue(fragment.isResumed());
        assertNotNull(activity.player);
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, activity.player.getPlayerStatus());
        assertEquals("vid_page1", activity.player.getVideoInfo().getVid());
        assertEquals("Episode one", activity.player.getVideoInfo().getTitle());
        assertTrue(activity.player.getCurrentPos() >= 5000);
        assertFalse(activity.isFinishing());

        // A new intent plays the new video in the same page.
        activity.onNewIntent(intent("vid", "vid_page2"));
        ShadowLooper.idleMainLooper();
        assertEquals("vid_page2", activity.player.getVideoInfo().getVid());
    }

    @Test
    public void withoutVidOrCidThePageEnds() {
        WatchedPlayerActivity activity = Robolectric.buildActivity(WatchedPlayerActivity.class,
                intent("title", "no ids")).setup().get();
        assertTrue(activity.isFinishing());
    }
}
