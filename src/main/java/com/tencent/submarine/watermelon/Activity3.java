/*
 * An Activity that finishes itself as soon as onCreate runs, and that reports touch dispatch and
 * configuration changes to EventCollector and user interaction to SilentCallMonitor. Its
 * unregisterReceiver override routes through the static activityUnregisterReceiver. That method
 * reaches the platform implementation via unregisterReceiverOriginal and swallows
 * IllegalArgumentException unless ReThrowUtils says to rethrow it.
 */
package com.tencent.submarine.watermelon;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.whitecrash.utils.ReThrowUtils;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookClass;
import com.tencent.roc.weaver.base.annotations.HookImpl;
import com.tencent.roc.weaver.base.annotations.Skip;

public class Activity3 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /**
     * Lets the static wrapper reach the superclass unregisterReceiver, which it cannot call
     * through super; going through activity.unregisterReceiver instead would re-enter the override
     * and recurse endlessly.
     */
    public void unregisterReceiverOriginal(BroadcastReceiver receiver) {
        super.unregisterReceiver(receiver);
    }

    /**
     * Unregisters the receiver, swallowing IllegalArgumentException unless ReThrowUtils asks to rethrow it.
     */
    @HookClass(value = "android.app.Activity", scope = Scope.DIRECT)
    @HookImpl(value = "unregisterReceiver", mayCreateSuper = true)
    @Skip({"com.tencent.rfix+", "com.tencent.tinker+", "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+"})
    public static void activityUnregisterReceiver(Activity3 activity, BroadcastReceiver receiver) {
        try {
            activity.unregisterReceiverOriginal(receiver);
        } catch (IllegalArgumentException e) {
            if (ReThrowUtils.shouldReThrowUnregisterReceiverEx(e)) {
                throw e;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reported before dispatch with handled false and the last flag true, then after it with
        // the real result and the flag false, so the collector sees both ends of each event.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean handled = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, handled, false);
        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onUserInteraction() {
        // call qmethod module
        SilentCallMonitor.onUserInteraction();

        super.onUserInteraction();
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        activityUnregisterReceiver(this, receiver);
    }
}
