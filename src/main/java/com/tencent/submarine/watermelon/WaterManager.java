package com.tencent.submarine.watermelon;

import android.content.Context;
import android.content.Intent;

import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Keeps the push service's helper processes alive: each of the pixel activities (Activity1..3,
 * one per helper process in the manifest) is started once, which brings its process up; the
 * activity closes itself at once.
 */
public class WaterManager {
    private static final String TAG = "WaterManager";
    private static final Class<?>[] PIXEL_ACTIVITIES = {Activity1.class, Activity2.class, Activity3.class};
    private static final WaterManager INSTANCE = new WaterManager();

    private boolean mInited;

    public static WaterManager getInstance() {
        return INSTANCE;
    }

    /** Starts the first processCount pixel activities, once per process. */
    public synchronized void init(Context context, int processCount) {
        if (mInited || context == null) {
            return;
        }
        mInited = true;
        int count = Math.min(processCount, PIXEL_ACTIVITIES.length);
        for (int i = 0; i < count; i++) {
            try {
                Intent intent = new Intent(context, PIXEL_ACTIVITIES[i]);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (RuntimeException e) {
                QQLiveLog.e(TAG, e);
            }
        }
    }
}
