package com.tencent.qqlive.modules.attachable.impl;

/** Receives the events of the player bound to a play key. */
public interface IPlayerEventHandler<T> {
    void onPlayerEvent(String playKey, int eventId, T data);
}
