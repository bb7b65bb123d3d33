package com.tencent.submarine.privacy;

import android.content.Context;

import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * The privacy monitor of sensitive system calls: it is started early, and told once the user has
 * agreed to the privacy terms, after which sensitive calls are allowed.
 */
public class PMonitorManager {
    private static final String TAG = "PMonitorManager";
    private static final PMonitorManager INSTANCE = new PMonitorManager();

    private volatile boolean mInited;
    private volatile boolean mPrivacyAgreed;

    public static PMonitorManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean privacyAgreed) {
        mInited = true;
        mPrivacyAgreed = privacyAgreed;
        QQLiveLog.i(TAG, "init, privacy agreed: " + privacyAgreed);
    }

    public void setPrivacyToPMonitor(boolean agreed) {
        mPrivacyAgreed = agreed;
        QQLiveLog.i(TAG, "privacy agreed: " + agreed);
    }

    public boolean isInited() {
        return mInited;
    }

    public boolean isPrivacyAgreed() {
        return mPrivacyAgreed;
    }
}
