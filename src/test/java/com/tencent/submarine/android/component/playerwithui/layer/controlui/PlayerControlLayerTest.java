package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerBuilder;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.android.component.playerwithui.view.common.RestrictedSeekBar;
import com.tencent.submarine.android.component.playerwithui.window.PlayerUIWindowManager;
import com.tencent.submarine.basic.component.ui.ErrorView;
import com.tencent.submarine.init.task.all.BusinessProxyInitTask;
import com.tencent.submarine.init.task.all.MMKVInitTask;
import com.tencent.submarine.ui.activity.CommonPlayerActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Guards the player's control layer: over a video the engine stand-in plays, a tap
 * brings up the controls, which hide again by themselves; the play button pauses and resumes; a
 * drag on the seek bar seeks (never past the end); the lock keeps taps from changing the controls;
 * the speed icon opens its panel;
 * the system bars show with the control bar and hide with it (full screen);
 * a video that cannot play shows the error view with its code and reports the error; the
 * single-video page shows its video with these controls.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlLayerTest {
    private PlayerWithUi player;
    private PlayerStatusLiveDataGetter live;
    private View controls;
    private Activity activity;

    @Before
    public void setUp() {
        new MMKVInitTask().execute();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerManager.getInstance().init(activity, "uid", "", "token", true);
        player = PlayerBuilder.defaultMainPlayerBuilder(activity).build();
        activity.setContentView(player.getPlayerView());
        live = player.getLiveDataGetter();
        controls = player.getLayerManager().getLayer(PlayerLayerType.CONTROL_LAYER).getLayerView();
    }

    private void load(String vid, String title) {
        VideoInfo info = new VideoInfo(vid, "cid");
        info.setShouldHideAd(true);
        info.setTitle(title);
        player.loadVideo(info);
        ShadowLooper.shadowMainLooper().idle();
    }

    private String text(int id) {
        return ((TextView) controls.findViewById(id)).getText().toString();
    }

    private void tapVideo() {
        ((View) controls.getParent()).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    @Test
    public void controlsPlayPauseSeekLockAndHide() {
        load("vid_ctl", "Episode 1");
        assertEquals("Episode 1", text(R.id.title_main));
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, live.getLivePlayerStatus().getValue());

        tapVideo();
        assertEquals(PlayerUiState.SHOW_CONTROL_BAR, live.getLiveUiState().getValue());
        assertEquals(View.VISIBLE, controls.getVisibility());

        controls.findViewById(R.id.player_play_pause).performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(Player.PlayerStatus.STATUS_PAUSED, live.getLivePlayerStatus().getValue());
        assertEquals("播放", text(R.id.player_play_pause));
        controls.findViewById(R.id.player_play_pause).performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(Player.PlayerStatus.STATUS_PLAYING, live.getLivePlayerStatus().getValue());

        // A drag on the seek bar: the video goes where the thumb is let go; a drag past the end
        // stops at the end.
        RestrictedSeekBar seekBar = controls.findViewById(R.id.player_seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setUserProgress(40_000);
        assertTrue(text(R.id.player_position_text).startsWith("00:40 / "));
        drag.onStopTrackingTouch(seekBar);
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(40_000L, (long) live.getLiveProgress().getValue());
        long duration = live.getLiveDuration().getValue();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setUserProgress((int) duration + 60_000);
        drag.onStopTrackingTouch(seekBar);
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(duration, (long) live.getLiveProgress().getValue());

        // Untouched, the controls hide after their timeout.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(PlayerUiState.PURE, live.getLiveUiState().getValue());
        assertEquals(View.INVISIBLE, controls.getVisibility());

        // Locked, the icons go and a tap leaves the controls up; unlocked, a tap hides them and
        // the next brings them back.
        load("vid_ctl2", "Episode 2");
        tapVideo();
        controls.findViewById(R.id.player_lock).performClick();
        assertEquals(Boolean.TRUE, live.getLiveIsLock().getValue());
        assertEquals(View.GONE, controls.findViewById(R.id.player_play_pause).getVisibility());
        tapVideo();
        assertEquals(PlayerUiState.SHOW_CONTROL_BAR, live.getLiveUiState().getValue());
        controls.findViewById(R.id.player_lock).performClick();
        tapVideo();
        assertEquals(PlayerUiState.GOLD_ONLY, live.getLiveUiState().getValue());
        tapVideo();
        assertEquals(PlayerUiState.SHOW_CONTROL_BAR, live.getLiveUiState().getValue());

        // The speed icon opens its panel.
        controls.findViewById(R.id.player_speed).performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(PlayerUiState.SHOW_PANEL, live.getLiveUiState().getValue());
        assertTrue(player.getLayerManager().findPanel("SpeedChoosePanel", false).isShow());
    }

    @Test
    public void unlockingBringsTheFavoriteAndShareBack() {
        load("vid_lock", "Locked");
        tapVideo();
        controls.findViewById(R.id.player_lock).performClick();
        assertEquals(View.GONE, controls.findViewById(R.id.view_favorite).getVisibility());
        controls.findViewById(R.id.player_lock).performClick();
        assertEquals(View.VISIBLE, controls.findViewById(R.id.view_favorite).getVisibility());
    }

    @Test
    public void systemBarsShowWithTheControlBarAndHideWithIt() {
        // The page's window manager, as the feeds player's proxy hands it to the control layer.
        PlayerUIWindowManager window = new PlayerUIWindowManager();
        window.setDecorView(activity.getWindow().getDecorView());
        ((BasePlayerControlUI) player.getLayerManager().getLayer(PlayerLayerType.CONTROL_LAYER))
                .setPlayerUIWindowManager(window);
        load("vid_full", "Full screen");
        int fullScreen = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        tapVideo();
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & fullScreen);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(PlayerUiState.PURE, live.getLiveUiState().getValue());
        assertEquals(fullScreen, activity.getWindow().getDecorView().getSystemUiVisibility() & fullScreen);
    }

    @Test
    public void playPageShowsTheVideoWithItsControls() {
        // What the launch tasks do at start: the business proxies the page reports through.
        new BusinessProxyInitTask().execute();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPlayerActivity.class);
        intent.putExtra("vid", "vid_page");
        intent.putExtra("title", "Page video");
        CommonPlayerActivity page = Robolectric.buildActivity(CommonPlayerActivity.class, intent).setup().get();
        ShadowLooper.shadowMainLooper().idle();
        TextView title = page.findViewById(R.id.title_main);
        assertEquals("Page video", title.getText().toString());
        assertTrue(title.isShown());
        // A tap on the video brings up the seek bar and the icons.
        View controlLayer = (View) page.findViewById(R.id.top_background).getParent();
        ((View) controlLayer.getParent()).performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertTrue(page.findViewById(R.id.player_seek_bar).isShown());
        assertTrue(page.findViewById(R.id.player_play_pause).isShown());
    }

    @Test
    public void videoThatCannotPlayShowsTheErrorView() {
        load("no such id!", "Broken");
        ErrorView errorView = controls.findViewById(R.id.error_view);
        assertNotNull(errorView);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals("错误码：1101", ((TextView) errorView.getChildAt(1)).getText().toString());
        // The error is reported as a quality event with its code.
        assertTrue(ShadowLog.getLogsForTag("BeaconReport").stream().anyMatch(log ->
                log.msg.contains("playing_error_report_android") && log.msg.contains("error_code=1101")));
        errorView.getRetryView().performClick();
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(Player.PlayerStatus.STATUS_ERROR, live.getLivePlayerStatus().getValue());
        assertEquals(View.VISIBLE, errorView.getVisibility());
    }
}
