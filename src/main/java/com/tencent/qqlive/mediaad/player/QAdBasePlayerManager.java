package com.tencent.qqlive.mediaad.player;

/**
 * The player of in-video ad videos: opens an ad's vid, plays and pauses it, tells its listener
 * when it is prepared, has ended or failed, shows or hides its view and turns its sound off or on.
 */
public abstract class QAdBasePlayerManager {
    public interface Listener {
        void onAdPlayerPrepared();

        void onAdPlayerComplete();

        void onAdPlayerError(int errorCode);
    }

    protected volatile Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public abstract void openAd(String vid);

    /** Prepared and not yet ended: start would play it. */
    public abstract boolean isReadyToPlay();

    public abstract void start();

    public abstract void pause();

    public abstract long getCurrentPosition();

    public abstract void setPlayerViewVisible(boolean visible);

    public abstract void setOutputMute(boolean mute);

    public abstract void release();
}
