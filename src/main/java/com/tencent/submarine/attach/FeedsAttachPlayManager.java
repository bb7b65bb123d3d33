package com.tencent.submarine.attach;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.attachable.export.AttachableBuilder;
import com.tencent.qqlive.modules.attachable.impl.IAttachableItem;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.mvvm.attachable.BaseFeedsAttachPlayerProxy;

/**
 * The home feed's attach play: the most visible item plays (as in the full-screen feed), and only
 * while auto play is on; the page hears of each feed proxy that becomes the playing one.
 */
public class FeedsAttachPlayManager extends ImAttachPlayManager {
    private static final String TAG = "FeedsAttachPlayManager";

    private boolean autoPlayState = true;
    @Nullable
    private OnStartPlayListener onStartPlayListener;

    public FeedsAttachPlayManager(AttachableBuilder builder) {
        super(builder);
        super.setOnStartPlayListener(playerProxy -> {
            if (onStartPlayListener != null && playerProxy instanceof BaseFeedsAttachPlayerProxy) {
                BaseFeedsAttachPlayerProxy feedsProxy = (BaseFeedsAttachPlayerProxy) playerProxy;
                onStartPlayListener.onAttachPlay(feedsProxy);
                onStartPlayListener.onStartPlay(feedsProxy);
            }
        });
    }

    public void setOnStartPlayListener(@NonNull OnStartPlayListener onStartPlayListener) {
        this.onStartPlayListener = onStartPlayListener;
    }

    /** With auto play off no new player is loaded; the ones playing go on. */
    public void setAutoPlayState(boolean autoPlayState) {
        QQLiveLog.i(TAG, "setAutoPlayState " + autoPlayState);
        this.autoPlayState = autoPlayState;
    }

    /** Plays the most visible item now. */
    public void startPlay() {
        autoPlayState = true;
        performTravels();
    }

    @Override
    protected boolean canStartNewPlay(float exposure, IAttachableItem itemView) {
        return autoPlayState;
    }

    /**
     * Called for each feed proxy that becomes the playing one: onAttachPlay first (the page takes
     * it as its current proxy), then onStartPlay.
     */
    public interface OnStartPlayListener {
        void onAttachPlay(@NonNull BaseFeedsAttachPlayerProxy attachPlayerProxy);

        void onStartPlay(@NonNull BaseFeedsAttachPlayerProxy attachPlayerProxy);
    }
}
