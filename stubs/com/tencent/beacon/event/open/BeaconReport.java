package com.tencent.beacon.event.open;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the analytics SDK's reporter (not served): events without a code are refused,
 * others are numbered and written to the log; nothing leaves the device.
 */
public class BeaconReport {
    private static final String TAG = "BeaconReport";
    private static final BeaconReport INSTANCE = new BeaconReport();
    private final AtomicLong mEventId = new AtomicLong();
    private volatile String mAppKey;

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    /** Starts the reporter with the app's key; events without a key of their own go under it. */
    public void start(Context context, String appKey) {
        mAppKey = appKey;
    }

    public EventResult report(BeaconEvent event) {
        if (event == null || event.getCode() == null || event.getCode().isEmpty()) {
            return new EventResult(-1, EventResult.ERROR_CODE_INVALID, "event code is empty");
        }
        long id = mEventId.incrementAndGet();
        Log.i(TAG, "report " + id + " " + (event.getAppKey() != null ? event.getAppKey() : mAppKey) + " " + event.getCode() + " " + event.getParams());
        return new EventResult(id, EventResult.ERROR_CODE_SUCCESS, "");
    }
}
