/*
 * Shows a volume slider and a Lottie animation tied to the system volume through
 * VolumeSysProperty, with values mapped to a 0–100 percent scale. initView inflates the layout and
 * registers a runnable with VolumeBroadcastReceiver, and release unregisters it. Each show resets
 * the slider and the frame to the current system volume. While the user drags, isVolumeSeeking
 * sends slider progress to the system volume; outside a drag, outside volume changes move the
 * slider and animation instead, so the two paths don't write over each other.
 */
package com.tencent.submarine.android.component.playerwithui.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.view.common.DisallowInterceptLayout;
import com.tencent.submarine.basic.basicapi.broadcast.VolumeBroadcastReceiver;
import com.tencent.submarine.basic.component.system.VolumeSysProperty;
import com.tencent.submarine.basic.log.QQLiveLog;

public class VolumePanel extends HideVolumeBasePanel {
    private static final String TAG = "VolumePanel";

    public static final String VOLUME_PANEL_NAME = "VolumePanel";

    private View layerView;

    private SeekBar volumeSeekBar;
    private final VolumeSysProperty volumeSysProperty = new VolumeSysProperty();
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean isVolumeSeeking = false;

    private SegmentLottieAni segmentVolumeLottieAni;

    @Override
    protected void initView(ViewGroup container) {
        layerView = LayoutInflater.from(container.getContext()).inflate(R.layout.panel_volume, container, false);
        volumeSeekBar = layerView.findViewById(R.id.volume_seek_bar);
        LottieAnimationView view = layerView.findViewById(R.id.volume_ani);
        segmentVolumeLottieAni = new SegmentLottieAni(view);
        // Registered with the same runnable instance that release passes to unRegister.
        VolumeBroadcastReceiver.getInstance().register(volumeChangedRunnable);
    }

    @Override
    public @Nullable
    View getLayerView() {
        return layerView;
    }

    @Override
    public boolean isSamePanel(@NonNull String panelKey) {
        return panelKey.equals(VOLUME_PANEL_NAME);
    }

    @Override
    public @Nullable
    DisallowInterceptLayout getDisallowInterceptLayout() {
        return layerView.findViewById(R.id.disallow_intercept_layout);
    }

    @Override
    public void release() {
        VolumeBroadcastReceiver.getInstance().unRegister(volumeChangedRunnable);
        super.release();
    }

    @Override
    public void show() {
        super.show();
        // Re-reads the system volume on every show, since it may have changed while the panel was
        // hidden.
        initSeekBar();
    }

    private void onVolumeChanged() {
        QQLiveLog.i(TAG, "onVolumeChanged");
        // Skipped during a drag so a broadcast doesn't move the thumb under the user's finger.
        if (!isVolumeSeeking) {
            QQLiveLog.i(TAG, "not seeking volume");
            // Current over max, scaled to percent and truncated; for example, 7 of 15 gives 46.
            volumeSeekBar.setProgress((int) (volumeSysProperty.getCurrent() * 100f / volumeSysProperty.getMax()));
            segmentVolumeLottieAni.changeToFrame((int) (volumeSysProperty.getCurrent() * 100f / volumeSysProperty.getMax()));
        }
    }

    private Runnable volumeChangedRunnable = this::onVolumeChanged;

    private void initSeekBar() {
        volumeSeekBar.setOnSeekBarChangeListener(seekBarChangedListener);
        // Listener is set before setProgress, but isVolumeSeeking is false here, so this update
        // does not write back to the system volume.
        volumeSeekBar.setProgress((int) (volumeSysProperty.getCurrent() * 100f / volumeSysProperty.getMax()));
        segmentVolumeLottieAni.setFrame((int) (volumeSysProperty.getCurrent() * 100f / volumeSysProperty.getMax()));
    }

    private void changeVolume(int progress) {
        segmentVolumeLottieAni.changeToFrame(progress);
        // Percent becomes a 0–1 fraction, e.g. 46 becomes 0.46.
        volumeSysProperty.setCurrent(progress / 100f);
    }


    private final SeekBar.OnSeekBarChangeListener seekBarChangedListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            QQLiveLog.i(TAG, "progress = " + progress);
            if (seekBar == null) {
                return;
            }
            // Programmatic setProgress calls arrive here with isVolumeSeeking false and are
            // ignored, so only a drag changes the system volume.
            if (isVolumeSeeking) {
                changeVolume(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isVolumeSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isVolumeSeeking = false;
            EventCollector.getInstance().onStopTrackingTouch(seekBar);
        }
    };
}
