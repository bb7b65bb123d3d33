/*
 * Checks the focus-ad bonus page under Robolectric. A host activity starts it through
 * openActivity, with params that carry a video URL and the mute flag. The tests then advance the
 * main looper clock to drive playback, the seconds countdown and the closing. The first test
 * registers a listener on the shared QAdDrawGestureManager to record the page's events, and it
 * removes the listener in finally.
 */
package com.tencent.qqlive.qadcommon.gesture.bounsv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.qqlive.qadcommon.gesture.QAdDrawGestureManager;
import com.tencent.qqlive.qadcommon.gesture.bounsv2.param.QAdInteractFocusBonusPageParams;
import com.tencent.qqlive.qadcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The bonus page of a focus ad: the ad opens it with a video, the page plays it muted as asked,
 * counts the seconds down and closes at the end; a video that can't play closes it after a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusAdBonusPageTest {

    /**
     * Goes through openActivity instead of building the page directly, so the params travel in the
     * real intent. The returned controller has already run setup, so the page is created, started
     * and resumed.
     */
    private ActivityController<QAdInteractFocusBonusActivity> open(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QAdInteractFocusBonusPageParams params = new QAdInteractFocusBonusPageParams();
        params.setVideoUrl(url);
        params.setMutePlay(true);
        // openActivity returns true when it starts the page; the host's shadow then records the
        // intent it started.
        assertTrue(QAdInteractFocusBonusActivity.openActivity(host, params));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(QAdInteractFocusBonusActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(QAdInteractFocusBonusActivity.class, started).setup();
    }

    @Test
    public void playsTheFocusVideoCountingDownAndClosesAtItsEnd() {
        List<Integer> pageEvents = new ArrayList<>();
        // Records only the event ids; the activity and data arguments are ignored.
        QAdDrawGestureManager.BonusPageEventListener listener = (activity, eventId, data) -> pageEvents.add(eventId);
        QAdDrawGestureManager.getInstance().registerBonusPageEventListener(listener);
        try {
            ActivityController<QAdInteractFocusBonusActivity> controller = open("https://ad.example/focus/bonus_clip_01.mp4");
            QAdInteractFocusBonusActivity page = controller.get();
            // Runs the posted start-up work, so playback and the countdown have begun before their
            // state is read.
            ShadowLooper.idleMainLooper();
            assertTrue(page.mPlayer.isMute());
            TextView countDown = page.findViewById(R.id.ad_bonus_countdown);
            int startSeconds = Integer.parseInt(countDown.getText().toString());
            // The countdown shows whole seconds, and the test accepts any start from 60 to 599.
            assertTrue(startSeconds >= 60 && startSeconds <= 599);

            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            int played = startSeconds - Integer.parseInt(countDown.getText().toString());
            // Ten seconds of looper time must take 9 or 10 off the countdown; the slack allows for
            // where the first tick falls relative to the start.
            assertTrue("counted down " + played, played == 9 || played == 10);
            assertFalse(page.isFinishing());

            // 600 s is more than the largest accepted start of 599 s, so the countdown has surely
            // ended and the page must be finishing.
            ShadowLooper.idleMainLooper(600, TimeUnit.SECONDS);
            assertTrue(page.isFinishing());
            controller.pause().stop().destroy();
            // The full lifecycle down to destroy gives exactly one page event, with id 7.
            assertEquals(List.of(7), pageEvents);
        } finally {
            // The listener manager is a singleton, so the listener must be removed even when an
            // assertion fails, or it would keep collecting events in later tests.
            QAdDrawGestureManager.getInstance().unregisterBonusPageEventListener(listener);
        }
    }

    @Test
    public void theMuteFlagAndTheMuteSetterReachTheVideo() {
        QAdInteractFocusBonusActivity page = open("https://ad.example/focus/bonus_clip_01.mp4").get();
        Object engine = ReflectionHelpers.getField(page.mPlayer, "mMediaPlayer");
        // The engine's mute field is already true before the looper has run, so the mute flag
        // takes effect when the page is created.
        assertTrue(ReflectionHelpers.<Boolean>getField(engine, "outputMute"));
        ShadowLooper.idleMainLooper();
        page.mPlayer.setMute(false);
        assertFalse(ReflectionHelpers.<Boolean>getField(engine, "outputMute"));
    }

    @Test
    public void aVideoThatCannotPlayClosesThePageAfterATip() {
        // The percent-encoded space and the exclamation mark give a URL the player cannot play.
        QAdInteractFocusBonusActivity page = open("https://ad.example/focus/not%20a%20clip!.mp4").get();
        ShadowLooper.idleMainLooper();
        assertEquals("视频加载失败", ShadowToast.getTextOfLatestToast());
        // The toast shows first and the page stays open until the looper clock has moved on 2 s.
        assertFalse(page.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutParamsThePageClosesAtOnce() {
        // An empty intent carries no params, and setup alone is enough for the page to finish.
        QAdInteractFocusBonusActivity page = Robolectric.buildActivity(QAdInteractFocusBonusActivity.class,
                new Intent()).setup().get();
        assertTrue(page.isFinishing());
        assertNotNull(page);
    }
}
