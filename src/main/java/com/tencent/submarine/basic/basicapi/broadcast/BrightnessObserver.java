/*
 * Keeps one process-wide app brightness level and clears it whenever the system screen-brightness
 * setting changes. Callers store a level with setAppBrightnessDegree and read it back. After
 * registerScreenBrightnessObserver has run, a change to that setting resets the level to -1 and
 * then runs every registered Runnable, so listeners already see the cleared value.
 */
package com.tencent.submarine.basic.basicapi.broadcast;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.tencent.qqlive.utils.ListenerMgr;

public class BrightnessObserver {

    private ListenerMgr<Runnable> listenerMgr = new ListenerMgr<>();
    private volatile float appBrightnessDegree = -1; //0-1f，为-1时表示使用当前屏幕亮度。
    private volatile ContentObserver brightnessObserver;

    private static class InstanceHolder {
        private static final BrightnessObserver INSTANCE = new BrightnessObserver();
    }

    public static BrightnessObserver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register(Runnable callback) {
        listenerMgr.register(callback);
    }

    public void unRegister(Runnable callback) {
        listenerMgr.unregister(callback);
    }

    public void setAppBrightnessDegree(float appBrightnessDegree) {
        this.appBrightnessDegree = appBrightnessDegree;
    }

    public float getAppBrightnessDegree() {
        return appBrightnessDegree;
    }

    public void registerScreenBrightnessObserver(Context context) {
        // Only the first call registers an observer; later calls return here even when given a
        // different Context.
        if (brightnessObserver != null) {
            return;
        }

        // new Handler() binds to the Looper of the calling thread, so this must be called on a
        // thread that has one, and onChange is delivered on that thread.
        brightnessObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // The reset comes before notifying so that any callback reading
                // getAppBrightnessDegree gets -1, which means follow the system level.
                appBrightnessDegree = -1f;
                listenerMgr.startNotify(runnable -> runnable.run());
            }
        };
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true,
                brightnessObserver);
    }
}
