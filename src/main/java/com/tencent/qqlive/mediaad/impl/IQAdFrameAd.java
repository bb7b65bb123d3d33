package com.tencent.qqlive.mediaad.impl;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.playerinterface.QAdUserInfo;
import com.tencent.qqlive.playerinterface.QAdVideoInfo;

/**
 * An ad shown in a frame over the playing video (mid-roll countdown, corner ads): it takes the
 * player's video, viewer, definition, input and events, and reports back through its listener.
 */
public interface IQAdFrameAd {
    void updateVideoInfo(QAdVideoInfo videoInfo);

    void updateUserInfo(QAdUserInfo userInfo);

    void updateDefinition(String definition);

    void setFrameAdListener(IFrameAdListener listener);

    boolean onKeyEvent(KeyEvent event);

    boolean onTouchEvent(View view, MotionEvent event);

    void onEvent(int eventType, int arg1, int arg2, String command, Object params);

    void load();

    void release();

    void close();

    void reportCloseVideoEvent(int adType);

    /** What a frame ad of the given type tells the player. */
    interface IFrameAdListener {
        void onReceivedFrameAd(int adType, Object adObject);

        void onGetFrameAdError(int adType, int errorCode, String errorMsg);

        boolean onCloseFrameAd(int adType);

        long onGetPlayerPosition(int adType);

        void onLandingViewWillPresent(int adType);

        void onLandingViewClosed(int adType);

        void onPauseAdApplied(int adType);

        void onResumeAdApplied(int adType);

        void onAdCompletion(int adType);

        Object onCustomCommand(int adType, String command, Object params);

        void onExitFullScreenClick(int adType);

        void onInteractAdPlaying(int adType, boolean playing);
    }
}
