package com.tencent.beacon.event.open;

/**
 * Stand-in for the analytics SDK's report result (not served).
 */
public class EventResult {
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_INVALID = 1;

    public final long eventID;
    public final int errorCode;
    public final String errMsg;

    public EventResult(long eventID, int errorCode, String errMsg) {
        this.eventID = eventID;
        this.errorCode = errorCode;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return errorCode == ERROR_CODE_SUCCESS;
    }
}
