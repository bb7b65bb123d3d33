/*
 * Drives the player page through PageActivity, which keeps the PlayerWithUi the page sets up,
 * against BackendServer, whose ads depend on the video id passed to page. Tests find ad views by
 * their shown text (the "Ad " countdown, "Skip", "Learn more") with waitForText and findText, and
 * move the main looper's clock with ShadowLooper to run countdowns and timers. They count reports
 * in VideoAdKinds.AD_REPORTS by kind, keeping only those whose oid holds the current video id in
 * sVid. setUp starts the server, sets up the ad config, app context and image loader, clears the
 * reports, and registers a no-op ISourcePageTracker if none is registered yet. Tests that keep the
 * ActivityController end the page with pause, stop and destroy.
 */
package com.tencent.qqlive.mediaad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.mediaad.dynamicad.QAdRewardCornerTimingManager;
import com.tencent.qqlive.mediaad.view.QAdBaseVideoView;
import com.tencent.qqlive.mediaad.view.pause.QAdBrokenPauseVideoSmallScreenView;
import com.tencent.qqlive.mediaad.view.pause.QAdPauseVideoSmallScreenView;
import com.tencent.qqlive.mediaad.view.pause.gpfullimg.QAdGpFullScreenPauseImgView;
import com.tencent.qqlive.mediaad.view.pause.spafullimg.QAdSpaFullScreenPauseImgView;
import com.tencent.qqlive.protocol.pb.RewardAdSceneType;
import com.tencent.qqlive.qadcache.cachemanager.MiddleVideoADMiniProgramManager;
import com.tencent.qqlive.qadcache.cachemanager.PauseADMiniProgramManager;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.business.proxy.ISourcePageTracker;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.host.MainLooperWait;
import com.tencent.submarine.init.task.main.QAdInitTask;
import com.tencent.submarine.init.config.JCEServiceConfigImpl;
import com.tencent.submarine.init.task.all.ImageLoaderInitTask;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.ui.activity.CommonPlayerActivity;
import com.tencent.tads.splash.AdLandingPageActivity;
import com.tencent.tads.splash.SplashController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;
import standin.backend.SplashAdKinds;
import standin.backend.VideoAdKinds;

/**
 * In-video roll ads: the player page asks the ad server for the video's pre-roll, plays it with its
 * countdown and exposure reports (paused, it holds its time), and plays the video once it is over or
 * skipped; the same video opened again plays at once. The post-roll, asked for while the video plays, plays at its end,
 * after which the video is complete. When the mid-roll timer is up, the video's mid-roll anchor plays
 * its ad after a countdown, the video paused meanwhile and playing on after it. Paused, the video
 * shows its pause ad over the player (exposure reported) until it plays on, in the view its templet
 * names: the reward image, the SPA full-screen image with its shake, the ADX one, the pause video
 * (playing; a shaped one closes by its tag). When the reward corner's
 * play-time timer is up, the video's reward corner shows over the player for its display time.
 */
@RunWith(RobolectricTestRunner.class)
public class InVideoRollAdTest {
    /** The player page (route Play) with the player it sets up. */
    public static class PageActivity extends CommonPlayerActivity {
        /**
         * Set by onInitPlayer during setup, so it is available once page returns.
         */
        PlayerWithUi player;

        @Override
        protected void onInitPlayer(PlayerWithUi playerWithUi) {
            player = playerWithUi;
        }
    }

    @Before
    public void setUp() {
        BackendServer.start();
        JCEServiceConfigImpl.init();
        QADUtilsConfig.setAppContext(RuntimeEnvironment.getApplication());
        new ImageLoaderInitTask().execute();
        VideoAdKinds.AD_REPORTS.clear();
        // Registered only when absent, so later setUp calls keep the tracker that the first one
        // registered.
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

    private static PageActivity open(String vid) {
        return page(vid).get();
    }

    /**
     * sVid is set before building, so count filters by this video. The intent carries vid and cid
     * "cid_" + vid, and setup runs the activity through create, start and resume.
     */
    private static ActivityController<PageActivity> page(String vid) {
        sVid = vid;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class);
        intent.putExtra("vid", vid);
        intent.putExtra("cid", "cid_" + vid);
        return Robolectric.buildActivity(PageActivity.class, intent).setup();
    }

    /** The text view under the root whose text starts with the prefix, waiting for it up to 10 s. */
    private static TextView waitForText(View root, String prefix) throws InterruptedException {
        // Up to 200 tries, each sleeping 50 ms and then idling the looper, about 10 s in all;
        // returns null if nothing matches by then.
        for (int i = 0; i < 200; i++) {
            TextView view = findText(root, prefix);
            if (view != null) {
                return view;
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return null;
    }

    private static TextView findText(View view, String prefix) {
        // Only shown views match, so a hidden view with the same text doesn't count; the search is
        // pre-order and the first match wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)
                && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String sVid;

    /** The reports of the kind received, waiting up to 5 s for the count expected. */
    private static long reportsOfKind(String kind, long expected) throws InterruptedException {
        // Up to 100 polls of 50 ms, without idling the looper. It returns the count reached even
        // when short, so the caller's assertEquals shows the actual number.
        for (int i = 0; i < 100 && count(kind) < expected; i++) {
            Thread.sleep(50);
        }
        return count(kind);
    }

    /** Waits up to 10 s (and up to 40 s of the clock, in steps of stepMs) for the player's status. */
    private static Player.PlayerStatus waitForStatus(PlayerWithUi player, Player.PlayerStatus status, long stepMs)
            throws InterruptedException {
        // Each round sleeps 50 ms and then advances the clock by stepMs: with 200 ms that is at
        // most 200 × 200 ms = 40 s of clock, with 1000 ms at most 200 s.
        for (int i = 0; i < 200 && player.getPlayerStatus() != status; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS);
        }
        return player.getPlayerStatus();
    }

    /** Counts this test's video's reports only: a report of an earlier test may still arrive. */
    private static long count(String kind) {
        // String.valueOf turns a missing oid into "null", so such a report is dropped rather than
        // throwing; otherwise the oid only has to contain the video id.
        return VideoAdKinds.AD_REPORTS.stream().filter(q -> kind.equals(q.get("kind"))
                && String.valueOf(q.get("oid")).contains(sVid)).count();
    }

    @Test
    public void preRollPlaysBeforeTheVideo() throws Exception {
        PageActivity activity = open("vid_pre1");
        View root = activity.getWindow().getDecorView();
        TextView countDown = waitForText(root, "Ad ");
        assertNotNull(countDown);
        // At first the countdown shows the ad's full length, "Ad " + ROLL_AD_SECONDS + "s".
        assertEquals("Ad " + VideoAdKinds.ROLL_AD_SECONDS + "s", countDown.getText().toString());
        assertEquals(Player.PlayerStatus.STATUS_AD_PLAYING, activity.player.getPlayerStatus());
        // The pre-roll, once shown, has sent one origin and one valid exposure.
        assertEquals(1, reportsOfKind("origin", 1));
        assertEquals(1, reportsOfKind("valid", 1));

        // Five seconds of clock lower the shown count by exactly five.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Ad " + (VideoAdKinds.ROLL_AD_SECONDS - 5) + "s", countDown.getText().toString());
        // Paused, the ad holds its time left.
        activity.player.pausePlay();
        // Three seconds of clock while paused leave the count at ROLL_AD_SECONDS - 5.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Player.PlayerStatus.STATUS_AD_PAUSE, activity.player.getPlayerStatus());
        assertEquals("Ad " + (VideoAdKinds.ROLL_AD_SECONDS - 5) + "s", countDown.getText().toString());
        activity.player.startPlay();
        assertEquals(Player.PlayerStatus.STATUS_AD_PLAYING, activity.player.getPlayerStatus());
        // The seconds left end the ad; after that the countdown is gone and the player plays the
        // video given as vid.
        ShadowLooper.idleMainLooper(VideoAdKinds.ROLL_AD_SECONDS - 5, TimeUnit.SECONDS);
        assertNull(findText(root, "Ad "));
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, activity.player.getPlayerStatus());
        assertEquals("vid_pre1", activity.player.getVideoInfo().getVid());
    }

    /** The view a tap on the text reaches (its nearest clickable ancestor). */
    private static View clickable(View view) {
        // Climbs the parents until one is clickable. It stops at the top view, whose parent isn't
        // a View, and returns that even when it isn't clickable.
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void preRollDetailReportsTheClickAndMuteTurnsTheSoundOff() throws Exception {
        PageActivity activity = open("vid_view1");
        View root = activity.getWindow().getDecorView();
        TextView detail = waitForText(root, "Learn more about vid_view1");
        assertNotNull(detail);
        // Portrait, not full screen: the banner waits.
        assertNull(findText(root, "App of vid_view1"));
        // The tap goes to the clickable ancestor, because the text view itself may not take
        // clicks.
        clickable(detail).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, reportsOfKind("click", 1));
        // After its highlight delay the detail shows the short title.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Learn more", detail.getText().toString());

        // Each tap on the volume image flips the ad video's mute state, starting from sound on.
        QAdBaseVideoView videoView = root.findViewById(R.id.qad_video_view);
        assertFalse(videoView.isMute());
        root.findViewById(R.id.ad_volume_img).performClick();
        assertTrue(videoView.isMute());
        root.findViewById(R.id.ad_volume_img).performClick();
        assertFalse(videoView.isMute());
    }

    @Test
    @Config(qualifiers = "land")
    public void fullScreenPreRollShowsItsBannerWhoseButtonReportsTheClick() throws Exception {
        PageActivity activity = open("vid_banner1");
        View root = activity.getWindow().getDecorView();
        // Both the banner title and its button must show before the click.
        assertNotNull(waitForText(root, "App of vid_banner1"));
        TextView button = waitForText(root, "Download");
        assertNotNull(button);
        clickable(button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, reportsOfKind("click", 1));
        // Skipped, the ad's banner goes with it.
        waitForText(root, "Skip").performClick();
        ShadowLooper.idleMainLooper();
        assertNull(findText(root, "App of vid_banner1"));
    }

    @Test
    public void skippedPreRollLetsTheVideoPlayAndTheSameVideoAgainHasNone() throws Exception {
        PageActivity activity = open("vid_pre2");
        View root = activity.getWindow().getDecorView();
        TextView skip = waitForText(root, "Skip");
        assertNotNull(skip);
        // Skipping removes the countdown at once, and the player is playing after a single idle.
        skip.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(findText(root, "Ad "));
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, activity.player.getPlayerStatus());

        // retryPlay plays the same video again; after one idle it is playing, with no countdown
        // shown.
        activity.player.retryPlay();
        ShadowLooper.idleMainLooper();
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, activity.player.getPlayerStatus());
        assertTrue(findText(root, "Ad ") == null);
    }

    @Test
    public void postRollPlaysWhenTheVideoEnds() throws Exception {
        PageActivity activity = open("vid_post1");
        View root = activity.getWindow().getDecorView();
        waitForText(root, "Skip").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, activity.player.getPlayerStatus());
        // Real time for the post-roll request, sent while the video plays, to be answered before
        // the video's end is reached.
        Thread.sleep(500);

        // Advancing the clock by the whole duration reaches the video's end. The two origin
        // reports then are the pre-roll's and the post-roll's.
        long duration = activity.player.getLiveDataGetter().getLiveDuration().getValue();
        ShadowLooper.idleMainLooper(duration, TimeUnit.MILLISECONDS);
        TextView countDown = waitForText(root, "Ad ");
        assertNotNull(countDown);
        assertEquals(2, reportsOfKind("origin", 2));
        assertEquals(Player.PlayerStatus.STATUS_AD_PLAYING, activity.player.getPlayerStatus());
        ShadowLooper.idleMainLooper(VideoAdKinds.ROLL_AD_SECONDS, TimeUnit.SECONDS);
        assertNull(findText(root, "Ad "));
        // After the post-roll the status is COMPLETE rather than PLAYING.
        assertEquals(Player.PlayerStatus.STATUS_COMPLETE, activity.player.getPlayerStatus());
    }

    @Test
    public void midRollPlaysAfterItsCountdownWhileTheVideoWaits() throws Exception {
        PageActivity activity = open("vid_mid1");
        View root = activity.getWindow().getDecorView();
        waitForText(root, "Skip").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, activity.player.getPlayerStatus());
        // The post-roll, asked for as the video plays, prepares first (the roll ads share the ad player).
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();

        // Calls the mid-roll timer's work directly instead of waiting for the timer.
        QAdCountDownMidAdManager.getInstance().timeUpDoWork();
        // The countdown (5 s) runs while the video plays; then the video waits for the ad.
        assertEquals(Player.PlayerStatus.STATUS_AD_PLAYING,
                waitForStatus(activity.player, Player.PlayerStatus.STATUS_AD_PLAYING, 200));
        assertNotNull(waitForText(root, "Ad "));
        // Two origin reports: the pre-roll's and the mid-roll's.
        assertEquals(2, reportsOfKind("origin", 2));
        // Steps of 1 s let the ad's full length pass on the clock within the 200 rounds.
        assertEquals(Player.PlayerStatus.STATUS_PLAYING,
                waitForStatus(activity.player, Player.PlayerStatus.STATUS_PLAYING, 1000));
        assertNull(findText(root, "Ad "));
    }

    @Test
    public void pauseAdShowsWhileTheVideoIsPaused() throws Exception {
        // The controller is kept so that the page can be ended at the end of the test.
        ActivityController<PageActivity> page = page("vid_pause1");
        PageActivity activity = page.get();
        View root = activity.getWindow().getDecorView();
        waitForText(root, "Skip").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, activity.player.getPlayerStatus());

        activity.player.pausePlay();
        // Pausing the video brings up the pause ad, found by its action text.
        TextView action = waitForText(root, "Learn more");
        assertNotNull(action);
        // Two origin reports: the skipped pre-roll's and the pause ad's.
        assertEquals(2, reportsOfKind("origin", 2));
        // Playing on removes the pause ad after one idle.
        activity.player.startPlay();
        ShadowLooper.idleMainLooper();
        assertNull(findText(root, "Learn more"));
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, activity.player.getPlayerStatus());
        // Ends the page so that its timers and listeners stop with this test.
        page.pause().stop().destroy();
    }

    @Test
    public void spaPauseAdShowsFullScreenWithItsShake() throws Exception {
        ActivityController<PageActivity> page = page("spa_shake1");
        PageActivity activity = page.get();
        View root = activity.getWindow().getDecorView();
        waitForText(root, "Skip").performClick();
        ShadowLooper.idleMainLooper();

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = Shadows.shadowOf(sensors);
        // The accelerometer is added before pausing, so the shake view has a sensor to listen on.
        // others counts the listeners already there, so the shake's own listener makes others + 1.
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        int others = shadow.getListeners().size();
        activity.player.pausePlay();
        TextView shake = waitForText(root, "Shake your phone");
        assertNotNull(shake);
        assertTrue(ancestor(shake, QAdSpaFullScreenPauseImgView.class));
        assertNotNull(findText(root, "Learn more"));
        assertEquals(2, reportsOfKind("origin", 2));
        // Shakes of the order's force (two, 1.5 g) complete the shake; a weaker reading is no shake.
        assertEquals(others + 1, shadow.getListeners().size());
        // 1.2 g is under the order's 1.5 g and doesn't count. The first 2 g reading counts and the
        // listener stays; the second completes the shake and the listener is removed.
        shake(shadow, 1.2f);
        shake(shadow, 2f);
        assertEquals(others + 1, shadow.getListeners().size());
        shake(shadow, 2f);
        assertEquals(others, shadow.getListeners().size());
        // the finished shake is the ad's click
        assertEquals(1, reportsOfKind("click", 1));
        page.pause().stop().destroy();
    }

    @Test
    public void pauseAdLearnMoreReportsTheClickAndOpensItsLandingPage() throws Exception {
        ActivityController<PageActivity> page = pausedPage("adx_click1");
        PageActivity activity = page.get();
        clickable(waitForText(activity.getWindow().getDecorView(), "Learn more")).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, reportsOfKind("click", 1));
        // The click opens the landing page activity with the pause ad's link for this video under
        // SplashController.KEY_URL.
        Intent landing = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AdLandingPageActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(BackendServer.url() + "/qad/pause.html?vid=adx_click1", landing.getStringExtra(SplashController.KEY_URL));
        page.pause().stop().destroy();
    }

    @Test
    public void rewardPauseImageGetsItsGoldFromTheRewardServer() throws Exception {
        VideoAdKinds.PLAY_REPORTS.clear();
        ActivityController<PageActivity> page = pausedPage("vid_reward1");
        View root = page.get().getWindow().getDecorView();
        assertNotNull(waitForText(root, "Learn more"));
        // after its delay the button offers the order's reward
        ShadowLooper.idleMainLooper(VideoAdKinds.PAUSE_REWARD_DELAY_MS, TimeUnit.MILLISECONDS);
        TextView button = findText(root, "Learn more领" + VideoAdKinds.PAUSE_REWARD_GOLD + "金币");
        assertNotNull(button);
        clickable(button).performClick();
        // the reward server's answer (unlocked) takes the reward off the button
        MainLooperWait.until(10000, () -> "Learn more".contentEquals(button.getText()));
        assertEquals("pause_vid_reward1", VideoAdKinds.PLAY_REPORTS.get(0).penetrate_info);
        page.pause().stop().destroy();
    }

    @Test
    public void pauseAdCachesItsMiniProgram() throws Exception {
        // QAdInitTask runs before the page, and the test then waits for the mini program file of
        // the given URL to validate in the cache.
        new QAdInitTask().execute();
        String url = SplashAdKinds.miniProgramUrl("mini_pause");
        ActivityController<PageActivity> page = pausedPage("pv_mini1");
        // Passes once the pause ad's cached file for the URL validates.
        MainLooperWait.until(10000, () -> new PauseADMiniProgramManager().validateFile(url));
        page.pause().stop().destroy();
    }

    @Test
    public void midRollCachesItsMiniProgram() throws Exception {
        new QAdInitTask().execute();
        String url = SplashAdKinds.miniProgramUrl("mini_mid");
        ActivityController<PageActivity> page = page("vid_mini1");
        waitForText(page.get().getWindow().getDecorView(), "Skip").performClick();
        ShadowLooper.idleMainLooper();
        // The mid-roll timer's work runs directly, and its mini program must then turn up in the
        // mid-roll cache.
        QAdCountDownMidAdManager.getInstance().timeUpDoWork();
        MainLooperWait.until(10000, () -> new MiddleVideoADMiniProgramManager().validateFile(url));
        page.pause().stop().destroy();
    }

    @Test
    public void adxPauseAdShowsFullScreenWithoutShake() throws Exception {
        ActivityController<PageActivity> page = pausedPage("adx_pause1");
        PageActivity activity = page.get();
        View root = activity.getWindow().getDecorView();
        TextView action = waitForText(root, "Learn more");
        assertNotNull(action);
        // The ADX pause ad uses the full-screen image view and shows no shake prompt.
        assertTrue(ancestor(action, QAdGpFullScreenPauseImgView.class));
        assertNull(findText(root, "Shake your phone"));
        // The "Close" text closes the ad, and after one idle its action text is gone.
        findText(root, "Close").performClick();
        ShadowLooper.idleMainLooper();
        assertNull(findText(root, "Learn more"));
        page.pause().stop().destroy();
    }

    @Test
    public void pauseVideoAdPlaysItsVideoWhileTheVideoIsPaused() throws Exception {
        ActivityController<PageActivity> page = pausedPage("pv_pause1");
        PageActivity activity = page.get();
        View root = activity.getWindow().getDecorView();
        TextView action = waitForText(root, "Learn more");
        assertNotNull(action);
        // The pause video ad sits in the small-screen pause video view.
        assertTrue(ancestor(action, QAdPauseVideoSmallScreenView.class));
        ProgressBar progress = root.findViewById(com.tencent.qqlive.mediaad.R.id.pause_video_progress);
        // Waits up to 100 rounds, each 50 ms of real time and 500 ms of clock, for the pause
        // video's progress to move off 0.
        for (int i = 0; i < 100 && progress.getProgress() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        assertTrue(progress.isShown() && progress.getProgress() > 0);
        // Two valid exposures: the pre-roll's and the pause video's.
        assertEquals(2, reportsOfKind("valid", 2));
        activity.player.startPlay();
        ShadowLooper.idleMainLooper();
        assertNull(findText(root, "Learn more"));
        page.pause().stop().destroy();
    }

    @Test
    public void pauseVideoAdThatFailsToPlayOffersRetry() throws Exception {
        ActivityController<PageActivity> page = pausedPage("pv_bad1");
        PageActivity activity = page.get();
        View root = activity.getWindow().getDecorView();
        TextView retry = waitForText(root, "Retry");
        assertNotNull(retry);
        // A single valid exposure, the pre-roll's, while the pause video fails.
        assertEquals(1, reportsOfKind("valid", 1));
        retry.performClick();
        ShadowLooper.idleMainLooper();
        // After a retry the video fails again, and "Retry" shows once more.
        assertNotNull(waitForText(root, "Retry"));
        page.pause().stop().destroy();
    }

    @Test
    public void shapedPauseVideoAdClosesByItsTag() throws Exception {
        ActivityController<PageActivity> page = pausedPage("pv_shaped1");
        PageActivity activity = page.get();
        View root = activity.getWindow().getDecorView();
        TextView action = waitForText(root, "Learn more");
        assertNotNull(action);
        // The shaped pause video ad sits in its own small-screen view, which has no "Close" text.
        assertTrue(ancestor(action, QAdBrokenPauseVideoSmallScreenView.class));
        assertNull(findText(root, "Close"));
        // Closing goes through the close image on the ad's tag instead.
        root.findViewById(com.tencent.qqlive.mediaad.R.id.pause_ad_tag_close_img).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(findText(root, "Learn more"));
        page.pause().stop().destroy();
    }

    /** The player page of the video, its pre-roll skipped and the video paused. */
    private static ActivityController<PageActivity> pausedPage(String vid) throws InterruptedException {
        // Skips the pre-roll, lets the video play for one idle and then pauses it, so the pause ad
        // request starts before the test looks for it.
        ActivityController<PageActivity> page = page(vid);
        waitForText(page.get().getWindow().getDecorView(), "Skip").performClick();
        ShadowLooper.idleMainLooper();
        page.get().player.pausePlay();
        return page;
    }

    private static boolean ancestor(View view, Class<?> type) {
        // Walks from the view up through its parents, stopping at the first parent that isn't a
        // View.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (type.isInstance(v)) {
                return true;
            }
        }
        return false;
    }

    /** One accelerometer reading of the force (in g), 400 ms of the clock after the last. */
    private static void shake(ShadowSensorManager shadow, float g) {
        // The clock moves 400 ms before each reading, so consecutive readings are 400 ms apart.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0f, 0f, g * SensorManager.GRAVITY_EARTH}).build();
        shadow.sendSensorEventToListeners(event);
    }

    @Test
    public void rewardCornerShowsForItsDisplayTimeWhenItsTimerIsUp() throws Exception {
        ActivityController<PageActivity> page = page("vid_corner1");
        PageActivity activity = page.get();
        View root = activity.getWindow().getDecorView();
        waitForText(root, "Skip").performClick();
        ShadowLooper.idleMainLooper();
        assertNull(findText(root, "Coins for "));

        // Starts the reward corner's request directly instead of waiting for its play-time timer.
        QAdRewardCornerTimingManager.getInstance().requestDynamicAd(false);
        assertNotNull(waitForText(root, "Coins for vid_corner1"));
        // CORNER_SHOW_MS plus a 3 s margin of clock; after that the corner is gone, and the video
        // is still playing.
        ShadowLooper.idleMainLooper(VideoAdKinds.CORNER_SHOW_MS + 3000, TimeUnit.MILLISECONDS);
        assertNull(findText(root, "Coins for "));
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, activity.player.getPlayerStatus());
        page.pause().stop().destroy();
    }

    @Test
    public void rewardCornerTapStartsTheRewardAdOfItsScene() throws Exception {
        VideoAdKinds.PLAY_REPORTS.clear();
        ActivityController<PageActivity> page = page("vid_corner2");
        View root = page.get().getWindow().getDecorView();
        waitForText(root, "Skip").performClick();
        ShadowLooper.idleMainLooper();
        QAdRewardCornerTimingManager.getInstance().requestDynamicAd(false);
        clickable(waitForText(root, "Coins for vid_corner2")).performClick();
        ShadowLooper.idleMainLooper();
        // The tap takes the corner off the player at once.
        assertNull(findText(root, "Coins for "));
        // the host's ad service handler (QAdInitTask) loads the corner scene's reward ad: its play is reported
        for (int i = 0; i < 600 && VideoAdKinds.PLAY_REPORTS.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(VideoAdKinds.PLAY_REPORTS.isEmpty());
        // The reported play belongs to the reward corner's scene type.
        assertEquals(RewardAdSceneType.REWARD_AD_SCENE_TYPE_SUBMARINE_CONER, VideoAdKinds.PLAY_REPORTS.get(0).scene_type);
        page.pause().stop().destroy();
    }
}
