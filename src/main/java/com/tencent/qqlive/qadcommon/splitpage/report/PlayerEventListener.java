package com.tencent.qqlive.qadcommon.splitpage.report;

/** Gets the events of an ad page's player. */
public interface PlayerEventListener {
    void onEvent(PlayerEvent playerEvent);
}
