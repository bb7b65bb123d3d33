package com.tencent.qqlive.qadcommon.splitpage.player;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The player of an ad page: it plays in a container, follows the page's life and reports its
 * events through PlayerEventObserver.
 */
public interface ISplitPagePlayer {
    void init(Context context, ViewGroup playerContainer);

    void loadVideo(VideoParams videoParams);

    void setMute(boolean mute);

    boolean isMute();

    void onPageStart();

    void onPageResume();

    void onPagePause();

    void onPageStop();

    void onPageOut();
}
