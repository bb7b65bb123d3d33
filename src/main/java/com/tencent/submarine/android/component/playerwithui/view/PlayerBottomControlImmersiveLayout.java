/*
 * Draws a thin horizontal progress bar fed by the player's live duration and progress. It also
 * draws a right-aligned jump text, which appears only in the creator control layer when a jump
 * listener is set and the current video has creator info. setLiveDataGetter subscribes three
 * forever-observers to the getter's live data. It calls release first, so the previous getter's
 * observers are removed. Observers added with observeForever are not dropped by LiveData on their
 * own, so release must run before the view is discarded. The jump text's visibility is recomputed
 * whenever the listener, the layer type or the video info changes.
 */
package com.tencent.submarine.android.component.playerwithui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.player.api.CreatorInfo;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;
import com.tencent.submarine.android.component.playerwithui.layer.listener.OnJumpClickListener;

/**
 * The thin progress line shown over the video while the controls are hidden; for a creator's video
 * in the creator layer, a jump to all of the creator's works.
 */
public class PlayerBottomControlImmersiveLayout extends FrameLayout implements IBasePlayerUI {
    private final ProgressBar progressBar;
    private final TextView jumpView;
    @Nullable
    private OnJumpClickListener<CreatorInfo> jumpClickListener;
    @Nullable
    private VideoInfo videoInfo;
    /**
     * A new video may lack creator info, so updateJumpView reruns and hides the jump text for such
     * a video.
     */
    private final Observer<VideoInfo> onVideoInfo = info -> {
        videoInfo = info;
        updateJumpView();
    };
    @Nullable
    private PlayerStatusLiveDataGetter liveDataGetter;
    @Nullable
    private RichPlayer player;
    private PlayerLayerType uiType;
    /**
     * The bar's max takes the duration as an int, so a duration above Integer.MAX_VALUE would wrap
     * on intValue. A null value, meaning no duration yet, leaves the old max in place.
     */
    private final Observer<Long> onDuration = duration -> {
        if (duration != null) {
            getProgressBar().setMax(duration.intValue());
        }
    };
    /**
     * The progress is in the same units as the max set by onDuration, so the bar fills in
     * proportion. For example, 30000 of a max of 120000 fills a quarter of it.
     */
    private final Observer<Long> onProgress = position -> {
        if (position != null) {
            getProgressBar().setProgress(position.intValue());
        }
    };

    public PlayerBottomControlImmersiveLayout(@NonNull Context context) {
        this(context, null);
    }

    public PlayerBottomControlImmersiveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The horizontal style attribute makes the ProgressBar a line rather than a spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(R.id.player_immersive_progress);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        jumpView = new TextView(context);
        jumpView.setId(R.id.player_jump);
        jumpView.setText(R.string.all_opus);
        jumpView.setTextColor(getResources().getColor(R.color.ct));
        jumpView.setVisibility(GONE);
        // The creator info is read at click time from the latest video info. The click is reported
        // to EventCollector whether or not a listener ran.
        jumpView.setOnClickListener(v -> {
            if (jumpClickListener != null && videoInfo != null) {
                jumpClickListener.onJumpClick(videoInfo.getCreatorInfo());
            }
            EventCollector.getInstance().onViewClicked(v);
        });
        addView(jumpView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    /**
     * Setting or clearing the listener reruns the visibility check, so passing null hides the jump
     * text.
     */
    public void setOnJumpClickListener(@Nullable OnJumpClickListener listener) {
        this.jumpClickListener = listener;
        updateJumpView();
    }

    private void updateJumpView() {
        // All four conditions must hold. For example, a creator's video shown in any other layer
        // type keeps the text GONE.
        boolean show = jumpClickListener != null && uiType == PlayerLayerType.CREATOR_CONTROL_LAYER
                && videoInfo != null && videoInfo.getCreatorInfo() != null;
        jumpView.setVisibility(show ? VISIBLE : GONE);
    }

    private ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setPlayer(@NonNull RichPlayer player) {
        this.player = player;
    }

    @Override
    public void setUIType(PlayerLayerType layerType) {
        uiType = layerType;
        updateJumpView();
    }

    @Override
    public void setLiveDataGetter(@NonNull PlayerStatusLiveDataGetter getter) {
        // Without this step, observers on an earlier getter would keep feeding this view alongside
        // the new one.
        release();
        liveDataGetter = getter;
        getter.getLiveDuration().observeForever(onDuration);
        getter.getLiveProgress().observeForever(onProgress);
        getter.getLiveVideoInfo().observeForever(onVideoInfo);
    }

    @Override
    public float getExpectedBottomMargin() {
        return 0;
    }

    @Override
    public void release() {
        if (liveDataGetter != null) {
            liveDataGetter.getLiveDuration().removeObserver(onDuration);
            liveDataGetter.getLiveProgress().removeObserver(onProgress);
            liveDataGetter.getLiveVideoInfo().removeObserver(onVideoInfo);
        }
        liveDataGetter = null;
    }
}
