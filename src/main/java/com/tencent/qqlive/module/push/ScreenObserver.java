/*
 * Listens for system screen-on, screen-off and unlock broadcasts and passes each one to an
 * optional listener. A caller gets an instance from create(), may set a listener, then calls
 * start() to register the receiver and stop() to unregister it. Both calls check the single
 * receiver field, so repeated start() or stop() calls do nothing extra. The listener is read when
 * each broadcast arrives, so it can be set or replaced before or after start(). isScreenOn() asks
 * PowerManager directly and does not need the receiver.
 */
package com.tencent.qqlive.module.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

class ScreenObserver {
    private static final String TAG = "ScreenObserver";

    private ScreenBroadcastReceiver mScreenBroadcastReceiver;
    private Context mContext;
    private ScreenObserverListener mScreenObserverListener;
    
    static ScreenObserver create(Context context) {
        return new ScreenObserver(context);
    }

    private ScreenObserver(Context context) {
        // Keeping the application context means the registration does not hold on to an Activity
        // or Service passed in by the caller.
        mContext = context.getApplicationContext();
    }
    
    void start() {
        // A non-null receiver means it is already registered, so a second start() neither creates
        // nor registers another one.
        if (mScreenBroadcastReceiver == null) {
            mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            mContext.registerReceiver(mScreenBroadcastReceiver, filter);
        }
    }
    
    void stop() {
        if (mScreenBroadcastReceiver != null) {
            mContext.unregisterReceiver(mScreenBroadcastReceiver);
            // Clearing the field lets a later start() register a new receiver.
            mScreenBroadcastReceiver = null;
        }
    }
    
    /**
     * 判断当前屏幕状态
     */
    public boolean isScreenOn() {
        return ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }
    
    public void setScreenObserverListener(ScreenObserverListener screenObserverListener) {
        mScreenObserverListener = screenObserverListener;
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        /**
         * Holds only the action of the most recent broadcast; each call overwrites it before
         * checking it.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                PushLog.i(TAG, "ACTION_SCREEN_ON");
                // With no listener set, the event is logged and then dropped.
                if (mScreenObserverListener != null) {
                    mScreenObserverListener.onScreenOn(context);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                PushLog.i(TAG, "ACTION_SCREEN_OFF");
                if (mScreenObserverListener != null) {
                    mScreenObserverListener.onScreenOff(context);
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                PushLog.i(TAG, "ACTION_USER_PRESENT");
                if (mScreenObserverListener != null) {
                    mScreenObserverListener.onUserPresent(context);
                }
            }
        }
    }

    public interface ScreenObserverListener {
        void onScreenOn(Context context);

        void onScreenOff(Context context);

        void onUserPresent(Context context);
    }
}
