/*
 * Builds one default main player per test, puts its view on the activity and loads a video with
 * ads hidden. It then opens panels by name through showPanel and finds them again through the
 * layer manager. Choices are made as a user would: findText locates a label in the panel's view
 * tree, the click goes to the row two parents up, and bars are moved through drag. Results are
 * read from the player's LiveData, the settings store, the window's attributes and the
 * AudioManager.
 */
package com.tencent.submarine.android.component.playerwithui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.api.PlayerBuilder;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiPanel;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.android.component.playerwithui.panel.HideVolumeBasePanel;
import com.tencent.submarine.basic.basicapi.broadcast.PlayerBaseBroadcastReceiver;
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.init.task.all.MMKVInitTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Guards the player's panels: a player built by PlayerBuilder opens the speed and
 * definition panels by name, a tap on a choice changes the playing speed or definition (the
 * definition is kept as the setting) and closes the panel; the more panel switches skipping head
 * and tail; the volume panel hides
 * the page's own volume indicator while it is up; the brightness and volume bars set the page's
 * brightness and the music volume.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPanelsTest {
    /**
     * Both fields are set fresh in setUp; activity is kept for the window and audio checks.
     */
    private PlayerWithUi player;
    private Activity activity;

    @Before
    public void setUp() {
        // The settings store is set up as the launch task does.
        new MMKVInitTask().execute();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerManager.getInstance().init(activity, "uid", "", "token", true);
        player = PlayerBuilder.defaultMainPlayerBuilder(activity).build();
        activity.setContentView(player.getPlayerView());
        VideoInfo info = new VideoInfo("vid_panel", "cid");
        info.setShouldHideAd(true);
        player.loadVideo(info);
        // Runs the load's queued tasks so the panels open on a loaded video.
        ShadowLooper.shadowMainLooper().idle();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals text,
     * or null if none does; contentEquals compares against any CharSequence, so styled text
     * matches too.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void speedPanelChangesTheSpeedAndCloses() {
        player.showPanel("SpeedChoosePanel");
        // Opening a panel moves the UI state to SHOW_PANEL.
        assertEquals(PlayerUiState.SHOW_PANEL, player.getLiveDataGetter().getLiveUiState().getValue());
        PlayerUiPanel panel = player.getLayerManager().findPanel("SpeedChoosePanel", false);
        assertNotNull(panel);
        assertTrue(panel.isShow());

        View item = findText(panel.getLayerView(), "1.5X");
        assertNotNull(item);
        // The tap lands on the choice row (the DefinitionItemView holding the texts).
        View row = (View) item.getParent().getParent();
        row.performClick();
        // Runs what the click posted before the speed and the panel are checked.
        ShadowLooper.shadowMainLooper().idle();

        assertEquals(1.5f, player.getLiveDataGetter().getLiveSpeed().getValue(), 0.001f);
        assertFalse(panel.isShow());
        // After the choice the panel is hidden and the UI state is back to PURE.
        assertEquals(PlayerUiState.PURE, player.getLiveDataGetter().getLiveUiState().getValue());
    }

    @Test
    public void openPanelIsBackAfterTheAdAndAClosedOneStaysClosed() {
        player.showPanel("SpeedChoosePanel");
        View speed = player.getLayerManager().findPanel("SpeedChoosePanel", false).getLayerView();
        // The ad state hides the open panel without closing it, so SHOW_PANEL brings the same view
        // back.
        player.setPlayerUiState(PlayerUiState.AD_PLAYING);
        assertEquals(View.GONE, speed.getVisibility());
        player.setPlayerUiState(PlayerUiState.SHOW_PANEL);
        assertEquals(View.VISIBLE, speed.getVisibility());

        ((View) findText(speed, "1.5X").getParent().getParent()).performClick();
        // One second lets the fade-out finish before visibility is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, speed.getVisibility());
        // Once the choice has closed it, the panel stays GONE when another UI state comes.
        player.setPlayerUiState(PlayerUiState.SHOW_CONTROL_BAR);
        assertEquals(View.GONE, speed.getVisibility());
    }

    /** A panel opened again while its fade-out still runs stays on screen. */
    @Test
    public void panelOpenedAgainDuringItsFadeOutStaysVisible() {
        player.showPanel("SpeedChoosePanel");
        PlayerUiPanel panel = player.getLayerManager().findPanel("SpeedChoosePanel", false);
        panel.hide();
        View view = panel.getLayerView();
        // The fade-out's first frame.
        view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        // show() comes while the hide animation is already running; the panel must count as shown
        // and its view stay VISIBLE.
        panel.show();
        assertTrue(panel.isShow());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void definitionPanelSwitchesTheDefinitionAndKeepsTheChoice() {
        player.showPanel("DefinitionChoosePanel");
        PlayerUiPanel panel = player.getLayerManager().findPanel("DefinitionChoosePanel", false);
        assertNotNull(panel);
        // The label is matched as it appears on screen; after the click the test expects the "hd"
        // definition.
        View item = findText(panel.getLayerView(), "高清");
        assertNotNull(item);
        ((View) item.getParent().getParent()).performClick();
        ShadowLooper.shadowMainLooper().idle();

        assertEquals("hd", player.getLiveDataGetter().getLivePlayDefinition().getValue());
        // The choice is also written as the definition setting.
        assertEquals("hd", ConfigHelper.getInstance().getSettingsConfig().getDefinitionString());
        assertFalse(panel.isShow());
    }

    @Test
    public void morePanelSwitchesSkippingHeadAndTail() {
        // The setting is read first so the toggle is checked whichever value earlier tests left.
        boolean before = ConfigHelper.getInstance().getSettingsConfig().getSkipHeadBool();
        player.showPanel("MorePanel");
        PlayerUiPanel panel = player.getLayerManager().findPanel("MorePanel", false);
        assertNotNull(panel);
        assertTrue(panel.isShow());
        // The switch takes effect on the click itself, with no looper run.
        panel.getLayerView().findViewById(R.id.skip_head_tail).performClick();
        assertEquals(!before, ConfigHelper.getInstance().getSettingsConfig().getSkipHeadBool());
    }

    @Test
    public void unknownPanelNameShowsNothing() {
        player.showPanel("NoSuchPanel");
        // The video is loaded, but with no panel shown the UI state stays at INIT.
        assertEquals(PlayerUiState.INIT, player.getLiveDataGetter().getLiveUiState().getValue());
    }

    @Test
    public void volumePanelHidesThePageVolumeIndicatorWhileUp() {
        List<String> messages = new ArrayList<>();
        // Each receiver records its own message name and ignores the payload, so the list shows
        // which broadcasts came and in what order.
        Consumer<String> hide = m -> messages.add(HideVolumeBasePanel.HIDE_VOLUME);
        Consumer<String> show = m -> messages.add(HideVolumeBasePanel.SHOW_VOLUME);
        PlayerBaseBroadcastReceiver.getInstance().register(hide, HideVolumeBasePanel.HIDE_VOLUME);
        PlayerBaseBroadcastReceiver.getInstance().register(show, HideVolumeBasePanel.SHOW_VOLUME);
        player.showPanel("VolumePanel");
        player.getLayerManager().findPanel("VolumePanel", false).hide();
        // The receiver is a shared instance, so both are unregistered before asserting, leaving
        // none behind for other tests.
        PlayerBaseBroadcastReceiver.getInstance().unRegister(hide, HideVolumeBasePanel.HIDE_VOLUME);
        PlayerBaseBroadcastReceiver.getInstance().unRegister(show, HideVolumeBasePanel.SHOW_VOLUME);
        // Exactly one hide when the panel shows and one show when it hides, in that order.
        assertEquals(java.util.Arrays.asList(HideVolumeBasePanel.HIDE_VOLUME, HideVolumeBasePanel.SHOW_VOLUME), messages);
    }

    /** A drag on the brightness bar sets the page's brightness; one on the volume bar the music volume. */
    @Test
    public void brightnessAndVolumeBarsSetThePageBrightnessAndTheMusicVolume() {
        player.showPanel("BrightnessPanel");
        SeekBar brightness = player.getLayerManager().findPanel("BrightnessPanel", false).getLayerView()
                .findViewById(R.id.brightness_seek_bar);
        drag(brightness, 30);
        // Progress 30 on the brightness bar gives a window brightness of 0.3.
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        player.showPanel("VolumePanel");
        SeekBar volume = player.getLayerManager().findPanel("VolumePanel", false).getLayerView()
                .findViewById(R.id.volume_seek_bar);
        drag(volume, 60);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Progress 60 sets the music volume to 0.6 of its maximum, rounded: with a maximum of 15
        // that is 9.
        assertEquals(Math.round(0.6f * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Opening the brightness panel only shows the system brightness; it does not set the page's. */
    @Test
    public void openingTheBrightnessPanelLeavesThePageBrightnessAlone() {
        player.showPanel("BrightnessPanel");
        // The window keeps BRIGHTNESS_OVERRIDE_NONE, so the page still follows the system
        // brightness.
        assertEquals(android.view.WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /**
     * Calls the bar's listener in the order a touch drag does: start tracking, the progress
     * change, then stop tracking, so a panel acting on any of these sees the change.
     */
    private static void drag(SeekBar bar, int progress) {
        // shadowOf gives back the listener the panel set on the bar.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }
}
