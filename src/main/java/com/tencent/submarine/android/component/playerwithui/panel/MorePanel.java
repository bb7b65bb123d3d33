/*
 * A player settings panel with volume and brightness sliders, each paired with a segmented Lottie
 * animation, plus a skip head and tail toggle saved in the settings config. initView inflates the
 * layout, wires the close button and toggle, and registers runnables with VolumeBroadcastReceiver
 * and BrightnessObserver, which release unregisters. Each show reloads the toggle from config and
 * re-syncs both sliders from system values. One listener serves both bars: brightness is written
 * only on user moves, volume only while the volume bar is being tracked, and system volume events
 * are ignored during that drag.
 */
package com.tencent.submarine.android.component.playerwithui.panel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.view.common.DisallowInterceptLayout;
import com.tencent.submarine.android.component.playerwithui.view.MoreItemView;
import com.tencent.submarine.basic.basicapi.broadcast.BrightnessObserver;
import com.tencent.submarine.basic.basicapi.broadcast.VolumeBroadcastReceiver;
import com.tencent.submarine.basic.component.system.BrightnessSysProperty;
import com.tencent.submarine.basic.component.system.VolumeSysProperty;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.configurator.ConfigHelper;

public class MorePanel extends HideVolumeBasePanel {

    public static final String MORE_PANEL_NAME = "MorePanel";
    private static final String TAG = "MorePanel";
    private SeekBar volumeSeekBar;
    private SeekBar brightnessSeekBar;
    private View layerView;
    private final VolumeSysProperty volumeSysProperty = new VolumeSysProperty();
    private final BrightnessSysProperty brightnessSysProperty = new BrightnessSysProperty();
    private boolean isVolumeSeeking = false;
    private SegmentLottieAni segmentBrightnessLottieAni;
    private SegmentLottieAni segmentVolumeLottieAni;
    /**
     * Both runnables are held in fields so release can unregister the same instances that initView
     * registered.
     */
    private Runnable volumeChangedRunnable = () -> onVolumeChanged();
    private Runnable brightnessChangedRunnable = () -> onBrightnessChanged();
    private MoreItemView skipHeadTailView;

    @Nullable
    @Override
    public DisallowInterceptLayout getDisallowInterceptLayout() {
        return layerView.findViewById(R.id.disallow_intercept_layout);
    }

    @Override
    public void release() {
        VolumeBroadcastReceiver.getInstance().unRegister(volumeChangedRunnable);
        BrightnessObserver.getInstance().unRegister(brightnessChangedRunnable);
        super.release();
    }

    @Override
    public void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter newDataGetter) {
        super.setPlayerStatusLiveDataGetter(newDataGetter);
    }

    @Override
    public void show() {
        super.show();
        // Read from config on every show so the toggle reflects the saved value even if it was
        // changed elsewhere.
        skipHeadTailView.setSelected(ConfigHelper.getInstance().getSettingsConfig().getSkipHeadBool());
        initSeekBar();
    }

    @Override
    protected void initView(ViewGroup playerPanelContainerView) {
        layerView = LayoutInflater.from(playerPanelContainerView.getContext()).inflate(R.layout.panel_more, playerPanelContainerView, false);
        layerView.findViewById(R.id.close_btn).setOnClickListener(view -> {
            hide();
            EventCollector.getInstance().onViewClicked(view);
        });
        volumeSeekBar = layerView.findViewById(R.id.volume_seek_bar);
        brightnessSeekBar = layerView.findViewById(R.id.brightness_seek_bar);
        LottieAnimationView volumeAni = layerView.findViewById(R.id.volume_ani);
        volumeAni.setRenderMode(RenderMode.SOFTWARE);
        LottieAnimationView brightnessAni = layerView.findViewById(R.id.brightness_ani);
        brightnessAni.setRenderMode(RenderMode.SOFTWARE);
        segmentBrightnessLottieAni = new SegmentLottieAni(brightnessAni);
        segmentVolumeLottieAni = new SegmentLottieAni(volumeAni);

        skipHeadTailView = layerView.findViewById(R.id.skip_head_tail);
        skipHeadTailView.setOnClickListener(view -> {
            // Flips the selection and then saves the new state, so an unselected toggle becomes
            // selected and true is stored.
            skipHeadTailView.setSelected(!skipHeadTailView.isSelected());
            ConfigHelper.getInstance().getSettingsConfig().putSkipHeadBool(skipHeadTailView.isSelected());
            EventCollector.getInstance().onViewClicked(view);
        });
        VolumeBroadcastReceiver.getInstance().register(volumeChangedRunnable);
        BrightnessObserver.getInstance().register(brightnessChangedRunnable);
    }

    @Nullable
    @Override
    public View getLayerView() {
        return layerView;
    }

    @Override
    public boolean isSamePanel(@NonNull String tag) {
        return tag.equals(MORE_PANEL_NAME);
    }

    private void onBrightnessChanged() {
        restoreSystemBrightness();
        setBrightnessFromSystem();
    }

    private void restoreSystemBrightness() {
        Context context = layerView.getContext();
        // Only an Activity window can have its override cleared; with any other context only the
        // slider is reloaded.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            window.setAttributes(lp);
        }
    }

    private void onVolumeChanged() {
        QQLiveLog.i(TAG, "onVolumeChanged");
        // While the user drags the volume bar, system volume events are skipped so the thumb is
        // not moved under the finger.
        if (!isVolumeSeeking) {
            QQLiveLog.i(TAG, "not seeking volume");
            // Volume is shown as a percent of the maximum, truncated; for example current 7 of max
            // 15 gives 700 / 15 = 46.67, so progress and frame 46.
            volumeSeekBar.setProgress((int) ((volumeSysProperty.getCurrent() * 100.f) / volumeSysProperty.getMax()));
            segmentVolumeLottieAni.changeToFrame((int) ((volumeSysProperty.getCurrent() * 100.f) / volumeSysProperty.getMax()));
        }
    }

    private void initSeekBar() {
        // The listener is attached before setProgress runs; that programmatic call reaches it with
        // fromUser false and no volume drag in progress, so nothing is written back.
        volumeSeekBar.setOnSeekBarChangeListener(seekBarChangedListener);
        volumeSeekBar.setProgress((int) ((volumeSysProperty.getCurrent() * 100.f) / volumeSysProperty.getMax()));
        segmentVolumeLottieAni.setFrame((int) ((volumeSysProperty.getCurrent() * 100.f) / volumeSysProperty.getMax()));

        brightnessSeekBar.setOnSeekBarChangeListener(seekBarChangedListener);
        QQLiveLog.i(TAG, "current brightness=" + brightnessSysProperty.getCurrent());
        setBrightnessFromSystem();
    }

    private void setBrightnessFromSystem() {
        brightnessSeekBar.setProgress((int) ((brightnessSysProperty.getCurrent() * 100.f) / brightnessSysProperty.getMax()));
        segmentBrightnessLottieAni.setFrame((int) ((brightnessSysProperty.getCurrent() * 100.f) / brightnessSysProperty.getMax()));
    }

    private final SeekBar.OnSeekBarChangeListener seekBarChangedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            QQLiveLog.i(TAG, "progress = " + progress);
            if (seekBar == null) {
                return;
            }
            // A brightness event counts only when fromUser is true; every other event writes
            // volume only while the volume bar is being tracked.
            if (seekBar == brightnessSeekBar && fromUser) {
                changeBrightness(progress);
            } else if (isVolumeSeeking) {
                changeVolume(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (seekBar == volumeSeekBar) {
                isVolumeSeeking = true;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar == volumeSeekBar) {
                isVolumeSeeking = false;
            }
            // The end of a drag is reported for either bar, not just the volume bar.
            EventCollector.getInstance().onStopTrackingTouch(seekBar);
        }
    };

    private void changeVolume(int progress) {
        segmentVolumeLottieAni.changeToFrame(progress);
        // Progress 40 becomes 0.4 and is passed to the system volume property after the animation
        // moves to frame 40.
        volumeSysProperty.setCurrent(progress / 100f);
    }

    private void changeBrightness(int progress) {
        // Progress 75 becomes 0.75, which is applied as the app brightness and as the system
        // brightness property.
        BrightnessObserver.getInstance().setAppBrightnessDegree(progress / 100f);
        brightnessSysProperty.setCurrent(progress / 100f);
        segmentBrightnessLottieAni.changeToFrame(progress);
    }
}
