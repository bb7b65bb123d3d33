/*
 * Shows a brightness slider panel in the player and keeps the slider and a segmented Lottie
 * animation in step with the system brightness. initView inflates the layout, wraps the animation
 * and registers a runnable with BrightnessObserver, and release unregisters that same runnable.
 * Each show re-attaches the seek bar listener and reloads the slider from BrightnessSysProperty. A
 * change is written back as brightness only while the user is dragging, because
 * isBrightnessSeeking is true only between start and stop of touch tracking.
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
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.view.common.DisallowInterceptLayout;
import com.tencent.submarine.basic.basicapi.broadcast.BrightnessObserver;
import com.tencent.submarine.basic.component.system.BrightnessSysProperty;
import com.tencent.submarine.basic.log.QQLiveLog;

public class BrightnessPanel extends AbstractPlayerPanel {

    public static final String BRIGHTNESS_PANEL_NAME = "BrightnessPanel";
    private static final String TAG = "BrightnessPanel";
    private final BrightnessSysProperty brightnessSysProperty = new BrightnessSysProperty();
    private SeekBar brightnessSeekBar;
    private View layerView;
    private SegmentLottieAni segmentBrightnessLottieAni;
    private boolean isBrightnessSeeking = false;
    /**
     * Held in a field so the exact instance registered in initView can be unregistered in release.
     */
    private Runnable brightnessChangedRunnable = () -> onBrightnessChanged();

    @Override
    @Nullable
    public View getLayerView() {
        return layerView;
    }

    @Override
    public boolean isSamePanel(@NonNull String tag) {
        return tag.equals(BRIGHTNESS_PANEL_NAME);
    }

    @Override
    @Nullable
    public DisallowInterceptLayout getDisallowInterceptLayout() {
        // Needs initView to have run first, since layerView is only assigned there.
        return layerView.findViewById(R.id.disallow_intercept_layout);
    }

    @Override
    public void release() {
        // Unregistering stops the observer from calling into this panel after it is released.
        BrightnessObserver.getInstance().unRegister(brightnessChangedRunnable);
        super.release();
    }

    @Override
    public void show() {
        super.show();
        // Re-syncing on every show makes the slider match the brightness at the moment the panel
        // opens, even if it changed while the panel was hidden.
        initSeekBar();
    }

    @Override
    protected void initView(ViewGroup playerPanelContainerView) {
        layerView = LayoutInflater.from(playerPanelContainerView.getContext()).inflate(R.layout.panel_brightness, playerPanelContainerView, false);
        brightnessSeekBar = layerView.findViewById(R.id.brightness_seek_bar);

        LottieAnimationView brightnessAni = layerView.findViewById(R.id.brightness_ani);
        brightnessAni.setRenderMode(RenderMode.SOFTWARE);
        segmentBrightnessLottieAni = new SegmentLottieAni(brightnessAni);

        // Registered once per initView; release is the matching unregister.
        BrightnessObserver.getInstance().register(brightnessChangedRunnable);
    }

    /**
     * On an external brightness change, the window override is cleared first so the screen follows
     * the system value, and then the slider is reloaded from that value.
     */
    private void onBrightnessChanged() {
        restoreSystemBrightness();
        setBrightnessFromSystem();
    }

    private void restoreSystemBrightness() {
        Context context = layerView.getContext();
        // The override can only be cleared through an Activity window; for any other context this
        // step is skipped and only the slider is updated.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // BRIGHTNESS_OVERRIDE_NONE makes the window use the system brightness instead of a
            // per-window level.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            window.setAttributes(lp);
        }
    }

    private void setBrightnessFromSystem() {
        // Converts the current brightness to a percent of the maximum, truncated to int; for
        // example getCurrent 128 with getMax 255 gives 12800 / 255 = 50.19, so progress and frame
        // 50.
        brightnessSeekBar.setProgress((int) ((brightnessSysProperty.getCurrent() * 100.f) / brightnessSysProperty.getMax()));
        segmentBrightnessLottieAni.setFrame((int) ((brightnessSysProperty.getCurrent() * 100.f) / brightnessSysProperty.getMax()));
    }

    private void initSeekBar() {
        // The listener is attached before setBrightnessFromSystem runs. Its programmatic
        // setProgress reaches the listener but is not written back as brightness.
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarChangedListener);
        QQLiveLog.i(TAG, "current brightness=" + brightnessSysProperty.getCurrent());
        setBrightnessFromSystem();
    }

    private final SeekBar.OnSeekBarChangeListener seekBarChangedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            QQLiveLog.i(TAG, "progress = " + progress);
            if (seekBar == null || !isBrightnessSeeking) {
                return;
            }

            // Only progress changes during a user drag apply brightness; programmatic ones are
            // ignored.
            changeBrightness(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Setting the flag here, and not in onProgressChanged, is what separates user drags
            // from programmatic setProgress calls.
            isBrightnessSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isBrightnessSeeking = false;
        }
    };

    private void changeBrightness(int progress) {
        // Progress is scaled by 100, so progress 75 becomes 0.75; that value goes to both the
        // observer's app brightness and the system property before the animation moves to frame
        // 75.
        BrightnessObserver.getInstance().setAppBrightnessDegree(progress / 100f);
        brightnessSysProperty.setCurrent(progress / 100f);
        segmentBrightnessLottieAni.changeToFrame(progress);
    }
}
