/*
 * Declares the operations an ad manager offers a video player. These cover setting the listener,
 * strategy, user, video and config data, and binding the ad and player view groups. It forwards
 * player, key and touch events, reads position, remaining time and status, and controls ad
 * playback: start, pause, skip, close, mute, gain and definition. Only the signatures are given
 * here; the behaviour lies with the implementer.
 */
package com.tencent.qqlive.playerinterface;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

interface IQAdManagerListener {
    void setQAdMgrListener(IQAdMgrListener listener);
    void setRealTimeStrategy(Map<String, Object> value);
    void initAd(Context context, ViewGroup qadAdStatusView);

    void onPlayerEvent(int videoViewId, int what, int op, String playerKey, Object eventObject);

    void updateVideoInfo(QAdVideoInfo videoInfo);

    void updateUserInfo(QAdUserInfo userInfo);
    void setConfigInfo(QAdCommonInfo commonInfo);

    void updatePlayerView(ViewGroup playerViewGroup);
    void updateFrameAdViewGroup(ViewGroup videoAdFrame);

    long getRemainTime();

    long getAdCurrentPosition();

    boolean isContinuePlaying();
    void setAudioGainRatio(float audioGainRatio);

    boolean onKeyEvent(KeyEvent event);
    boolean onTouchEvent(View view,MotionEvent event);

    void setEnableClick(boolean enableClick);
    QAdStatus getAdStatus();

    boolean startAd();
    boolean pauseAd();
    boolean skipAd(int reason);
    void closeAd(int reason);

    boolean setOutputMute(boolean isMute);
    void updateDefinition(String definition);
}
