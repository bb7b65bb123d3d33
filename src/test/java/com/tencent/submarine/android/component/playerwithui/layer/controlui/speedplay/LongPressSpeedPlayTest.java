package com.tencent.submarine.android.component.playerwithui.layer.controlui.speedplay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.api.PlayerBuilder;
import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.host.MainLooperWait;
import com.tencent.submarine.init.task.all.MMKVInitTask;


import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendServer;

/**
 * Guards long-press speed play: with the remote config's toggle on (served by the TAB stand-in), a
 * long press on the playing video plays it at the faster speed, shown over the video, until the
 * finger lifts.
 */
@RunWith(RobolectricTestRunner.class)
public class LongPressSpeedPlayTest {

    @Test
    public void longPressPlaysFasterUntilTheFingerLifts() throws Exception {
        BackendServer.start();
        new MMKVInitTask().execute();
        // The remote config as the launch fetches it.
        TabManagerHelper.init(RuntimeEnvironment.getApplication(), null, null);
        TabManagerHelper.refresh(null);
        MainLooperWait.until(30_000, () -> TabManagerHelper.isToggleOn("toggle_long_press_speed_play"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerManager.getInstance().init(activity, "uid", "", "token", true);
        PlayerWithUi player = PlayerBuilder.defaultMainPlayerBuilder(activity).build();
        activity.setContentView(player.getPlayerView());
        VideoInfo info = new VideoInfo("vid_speed", "cid");
        info.setShouldHideAd(true);
        player.loadVideo(info);
        ShadowLooper.shadowMainLooper().idle();

        View controls = player.getLayerManager().getLayer(PlayerLayerType.CONTROL_LAYER).getLayerView();
        View video = (View) controls.getParent();
        long down = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100L, TimeUnit.MILLISECONDS);
        assertEquals(2.0f, player.getLiveDataGetter().getLiveSpeed().getValue(), 0.001f);
        View hint = controls.findViewById(R.id.player_speed_play);
        assertEquals(View.VISIBLE, hint.getVisibility());

        long up = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(1.0f, player.getLiveDataGetter().getLiveSpeed().getValue(), 0.001f);
    }
}
