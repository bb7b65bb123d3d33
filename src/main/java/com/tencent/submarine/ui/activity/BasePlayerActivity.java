/*
 * Intercepts the hardware volume keys to change the music stream volume, and shows a floating
 * volume panel that hides itself two seconds after the last key press. The panel's progress bar
 * and segmented Lottie animation are both driven by the same current/max ratio read from
 * VolumeSysProperty. Broadcasts named "HIDE_VOLUME" and "SHOW_VOLUME" toggle a shared flag that
 * suppresses the panel. Touch dispatch keeps a flag of whether a finger is down. Subclasses must
 * call initView after setContentView so the panel views exist, and onDestroy drops the broadcast
 * consumers and any pending hide.
 */
package com.tencent.submarine.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.panel.SegmentLottieAni;
import com.tencent.submarine.basic.basicapi.broadcast.PlayerBaseBroadcastReceiver;
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;
import com.tencent.submarine.basic.component.system.VolumeSysProperty;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.activity.BaseBusinessActivity;
import com.tencent.submarine.business.report.ViewTraverseOptHelper;
import com.tencent.submarine.carrier.carrierimpl.FreeFlowController;
import com.tencent.submarine.ui.widget.VolumeProgressView;

/**
 * The activity of playing view
 */
public abstract class BasePlayerActivity extends BaseBusinessActivity {

    private static final String TAG = "PlayerBaseActivity";

    /**
     * Milliseconds the volume panel stays visible after the most recent key press.
     */
    private static final int VOLUME_SHOW_TIME = 2 * 1000;

    private VolumeProgressView volumeProgressBar;

    private SegmentLottieAni segmentVolumeLottieAni;

    private final VolumeSysProperty volumeSysProperty = new VolumeSysProperty();

    /**
     * Set by "HIDE_VOLUME" and cleared by "SHOW_VOLUME". While it is true, volume keys still
     * change the volume but the panel is not shown.
     */
    private Boolean shouldHideVolume = false;

    private AudioManager mAudioManager;

    private boolean mIsTouched = false;

    private void hideVolume(String msg) {
        shouldHideVolume = true;
    }

    /**
     * Kept in a field so that the object passed to register is the same one later passed to
     * unRegister in onDestroy. A second method reference is not guaranteed to be the same object.
     */
    private final Consumer<String> volumeHideConsumer = this::hideVolume;

    /**
     * Syncs both indicators with the current volume during setup. For example, a current volume of
     * 7 with a max of 15 gives progress 7/15 ≈ 0.47 and Lottie frame (int) (700/15) = 46.
     */
    private void initProgressBar() {
        if (null != volumeProgressBar) {
            volumeProgressBar.setProgress((float) volumeSysProperty.getCurrent() /
                    volumeSysProperty.getMax());
        }
        if (null != segmentVolumeLottieAni) {
            segmentVolumeLottieAni.setFrame((int) (volumeSysProperty.getCurrent() * 100.0f / volumeSysProperty.getMax()));
        }
    }

    private void showSuspendedVolume() {
        // Does nothing while a HIDE_VOLUME broadcast is in effect.
        if (!shouldHideVolume) {
            ((ViewGroup) findViewById(R.id.suspended_volume_layout)).setVisibility(View.VISIBLE);
            // Removing the pending hide before posting a new one restarts the countdown. Presses
            // at 0 s and at 1.5 s keep the panel up until 3.5 s.
            HandlerUtils.removeCallbacks(hideVolumeRunnable);
            if (null != volumeProgressBar) {
                volumeProgressBar.setProgress((float) volumeSysProperty.getCurrent() /
                        volumeSysProperty.getMax());
            }
            if (null != segmentVolumeLottieAni) {
                // Uses changeToFrame here where initProgressBar uses setFrame, both with the same
                // 0–100 frame derived from the volume ratio.
                segmentVolumeLottieAni.changeToFrame((int) (volumeSysProperty.getCurrent() * 100.0f / volumeSysProperty.getMax()));
            }
            HandlerUtils.postDelayed(hideVolumeRunnable, VOLUME_SHOW_TIME);
        }
    }

    private void showVolume(String msg) {
        shouldHideVolume = false;
    }

    private final Consumer<String> volumeShowConsumer = this::showVolume;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports the event to EventCollector before dispatch with consumed set to false, then
        // again afterwards with the real result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        // Only DOWN sets the flag and only UP or CANCEL clears it. MOVE and other actions leave it
        // unchanged, so isTouched reports whether a gesture is in progress.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mIsTouched = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsTouched = false;
        }
        boolean isConsumed = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, isConsumed, false);
        return isConsumed;
    }

    public PlayerUiState getPlayerUiState() {
        return PlayerUiState.INIT;
    }


    /**
     * Must run after setContentView, because it looks up the panel views by id. It also registers
     * the broadcast consumers that onDestroy unregisters, and fills the indicators through
     * initProgressBar.
     */
    protected void initView() {
        volumeProgressBar = findViewById(R.id.suspended_volume_progress_bar);
        LottieAnimationView lottieAniView = findViewById(R.id.suspended_volume_ani);
        segmentVolumeLottieAni = new SegmentLottieAni(lottieAniView);

        PlayerBaseBroadcastReceiver.getInstance().register(volumeHideConsumer, "HIDE_VOLUME");
        PlayerBaseBroadcastReceiver.getInstance().register(volumeShowConsumer, "SHOW_VOLUME");

        FreeFlowController.getInstance().register(iFreeFlowChangeListener);

        initProgressBar();

        ViewTraverseOptHelper.setElementExposureDetectionDisabledState(findViewById(R.id.suspended_volume_layout), true);
    }

    public boolean isTouched() {
        return mIsTouched;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used by onKeyDown to change the music stream volume.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerBaseBroadcastReceiver.getInstance().unRegister(volumeHideConsumer, "HIDE_VOLUME");
        PlayerBaseBroadcastReceiver.getInstance().unRegister(volumeShowConsumer, "SHOW_VOLUME");
        // Removing the pending hide keeps the runnable from calling findViewById on the destroyed
        // activity two seconds later.
        HandlerUtils.removeCallbacks(hideVolumeRunnable);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Flag 0 adjusts the music stream without asking the system to show its own volume
                // UI; the floating panel is shown instead. Returning true keeps the key from
                // reaching super.onKeyDown.
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, 0);
                showSuspendedVolume();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, 0);
                showSuspendedVolume();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    private final Runnable hideVolumeRunnable = () -> ((ViewGroup) findViewById(R.id.suspended_volume_layout)).setVisibility(View.GONE);
    /**
     * Only logs the user phone info; the dialog flag is ignored.
     */
    private final FreeFlowController.IFreeFlowChangeListener iFreeFlowChangeListener = (userPhoneInfo, bShowDialogNow) -> {
        QQLiveLog.d(TAG, userPhoneInfo.toString());
    };
}
