// Stand-in for the MTA analytics SDK event service (com.tencent.odk), which no registry serves:
// keeps the custom events of the running session in memory (bounded by the configured store
// count) and logs them; nothing leaves the device.
package com.tencent.odk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class StatService {
    private static final String TAG = "StatService";
    private static final LinkedList<Object[]> sEvents = new LinkedList<>();
    private static volatile long sSessionStart;

    public static void startNewSession(Context context) {
        sSessionStart = System.currentTimeMillis();
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        if (!StatConfig.sEventReportEnabled || eventId == null) {
            return;
        }
        Properties copy = new Properties();
        if (properties != null) {
            copy.putAll(properties);
        }
        synchronized (sEvents) {
            sEvents.add(new Object[]{eventId, copy});
            while (sEvents.size() > Math.max(1, StatConfig.sMaxStoreEventCount)) {
                sEvents.removeFirst();
            }
        }
        if (StatConfig.sDebug) {
            Log.d(TAG, "event " + eventId + " " + copy);
        }
    }

    /** The ids of the events kept so far, oldest first. */
    public static List<String> getTrackedEventIds() {
        List<String> ids = new ArrayList<>();
        synchronized (sEvents) {
            for (Object[] event : sEvents) {
                ids.add((String) event[0]);
            }
        }
        return ids;
    }
}
