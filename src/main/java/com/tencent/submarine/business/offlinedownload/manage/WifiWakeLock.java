/*
 * Keeps Wi-Fi and the CPU awake together by holding one Wi-Fi lock and one partial wake lock, both
 * created once in the lazily built singleton. acquireLock and releaseLock queue their work on
 * ThreadManager. The mLocked flag makes the pair act as a single on/off switch: repeated acquires
 * before a release do nothing, and a release with no earlier acquire does nothing.
 */
package com.tencent.submarine.business.offlinedownload.manage;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * 持有Wifi锁与唤醒锁，保持Wifi及CPU运行
 */
public class WifiWakeLock {
    private static final String TAG = "WifiWakeLock";
    private WifiManager.WifiLock mWifiLock;
    private PowerManager.WakeLock mWakeLock;
    private boolean mLocked = false;

    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other threads
     * without taking the class lock on every call.
     */
    private static volatile WifiWakeLock sInstance;

    private WifiWakeLock() {
        WifiManager wifiManager = (WifiManager) Config.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WIFI_MODE_FULL keeps the Wi-Fi radio active, while the partial wake lock keeps the CPU
        // running even when the screen turns off.
        mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
        PowerManager powerManager = (PowerManager) Config.getContext().getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
    }

    public static WifiWakeLock getInstance() {
        if (sInstance == null) {
            synchronized (WifiWakeLock.class) {
                if (sInstance == null) {
                    sInstance = new WifiWakeLock();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取锁
     */
    public void acquireLock() {
        ThreadManager.getInstance().execTask(() -> {
            // Both Android locks are reference counted by default, so this flag keeps it to one
            // acquire per release instead of stacking acquisitions.
            if (!mLocked && mWifiLock != null && mWakeLock != null) {
                try {
                    mWifiLock.acquire();
                    mWakeLock.acquire();
                } catch (Exception e) {
                    QQLiveLog.e(TAG, "acquireLock fail");
                }
                // The flag is set even when acquire threw, so a later releaseLock still runs and
                // releases whichever lock is actually held.
                mLocked = true;
                QQLiveLog.i(TAG, "acquireLock");
            }
        });
    }

    /**
     * 释放锁
     */
    public void releaseLock() {
        ThreadManager.getInstance().execTask(() -> {
            if (mLocked && mWifiLock != null && mWakeLock != null) {
                try {
                    // isHeld is checked first because releasing a lock that is not held throws.
                    if (mWifiLock.isHeld()) {
                        mWifiLock.release();
                    }
                    if (mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                } catch (Exception e) {
                    QQLiveLog.e(TAG, "releaseLock fail");
                }
                mLocked = false;
                QQLiveLog.i(TAG, "releaseLock");
            }
        });
    }

}
