/*
 * Abstract FrameLayout for rich-media ad views that keeps the Context and an AdData object and
 * lets subclasses mute or unmute the device music stream through AudioManager. The isMute flag
 * records whether this view applied the mute, so mute and unmute each change the stream only on a
 * real transition. onDetachedFromWindow calls unmute so that a mute set by the view does not
 * outlive it. Subclasses supply pause, activate, deactivate, loadUrl and release, while
 * loadContent does nothing unless overridden.
 */
package com.tencent.adcore.plugin;

import android.content.Context;
import android.media.AudioManager;
import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdLog;

public abstract class AdCoreBaseMraidAdView extends FrameLayout {
    protected Context context;
    protected AdData richMediaAdView;
    /**
     * True only while a mute applied by this instance is in effect; mutes made elsewhere are not
     * tracked.
     */
    private boolean isMute;

    public enum ActiveType {
        BACKGROUND,
        SCREEN_LOCK,
        SCREEN_LIGTH,
        LANDING_PAGE
    }

    public AdCoreBaseMraidAdView(Context context, AdData richMediaAdView) {
        super(context);
        this.context = context;
        this.richMediaAdView = richMediaAdView;
    }

    public void setRichMediaAdView(AdData richMediaAdView) {
        this.richMediaAdView = richMediaAdView;
    }

    public void mute() {
        AdLog.debug("BaseMraidAdView", "mute, isMute: " + this.isMute);
        // With a null context nothing is muted and the flag stays false.
        if (this.context != null && !this.isMute) {
            ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, true);
            this.isMute = true;
        }
    }

    public void unmute() {
        AdLog.debug("BaseMraidAdView", "unmute, isMute: " + this.isMute);
        if (this.context != null && this.isMute) {
            ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
            this.isMute = false;
        }
    }

    public boolean isMuted() {
        return this.isMute;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdLog.debug("BaseMraidAdView", "onDetachedFromWindow, unmute.");
        // Does nothing if this view never muted, so detaching does not undo a mute made by other
        // code.
        unmute();
    }

    public abstract void pause();

    public abstract void activate(Enum<ActiveType> eventType);

    public abstract void loadUrl(String url);

    public abstract void deactivate(Enum<ActiveType> eventType);

    public void loadContent(String text) {
    }

    public abstract void release();
}
