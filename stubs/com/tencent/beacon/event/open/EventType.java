package com.tencent.beacon.event.open;

/**
 * Stand-in for the analytics SDK's event kinds (not served): real-time or normal reports.
 */
public enum EventType {
    NORMAL,
    REALTIME
}
