package com.tencent.qqlive.qadcore.event;

/**
 * Takes the events an ad controller sends (an event id and its data).
 */
public interface IEventHandler {
    void handleEvent(int eventId, Object data);
}
