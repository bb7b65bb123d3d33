package com.tencent.submarine.basic.component.system;

import android.content.Context;

import com.tencent.submarine.basic.basicapi.broadcast.BrightnessObserver;

/**
 * The app's screen brightness: the degree (0..1) the user set in the player when there is one,
 * else the system brightness. initObserver starts following changes of the system setting, which
 * drop the app's own degree.
 */
public class AppBrightnessController {
    public static final AppBrightnessController INSTANCE = new AppBrightnessController();

    private final BrightnessSysProperty mSysProperty = new BrightnessSysProperty();

    private AppBrightnessController() {
    }

    public void initObserver(Context context) {
        BrightnessObserver.getInstance().registerScreenBrightnessObserver(context);
    }

    public float getBrightness() {
        float appDegree = BrightnessObserver.getInstance().getAppBrightnessDegree();
        if (appDegree >= 0) {
            return appDegree;
        }
        float max = mSysProperty.getMax();
        return max > 0 ? mSysProperty.getCurrent() / max : 0f;
    }
}
