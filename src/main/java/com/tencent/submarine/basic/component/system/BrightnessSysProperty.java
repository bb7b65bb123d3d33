/*
 * Reads and sets screen brightness for the window of the topmost activity that is not finishing.
 * setCurrent stores a level from 0 to 1 in currentDegree and writes it as the window's
 * screenBrightness. getCurrent reports brightness on the system scale instead: it scales a window
 * override by getMax, or falls back to the system setting or 127.
 */
package com.tencent.submarine.basic.component.system;

import android.app.Activity;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;

public class BrightnessSysProperty implements AdjustableSysProperty {

    public static final int DEFAULT_BRIGHTNESS = 127;
    public static final int MAX_BRIGHTNESS = 255;

    /**
     * 最大亮度
     */
    private int maxBrightness = -1;

    /**
     * 当前亮度，缓存值（为了效率）
     */
    private float currentDegree = -1;

    /**
     * Returns the last clamped level from setCurrent, or -1 before any set and after reset.
     */
    public float getDegree() {
        return currentDegree;
    }

    @Override
    public float getMax() {
        // The platform maximum is cached only when the framework resource exists. Otherwise 255 is
        // returned, and the lookup runs again on the next call.
        if (maxBrightness != -1) {
            return maxBrightness;
        }
        // 下面的方法不一定对，放在try中保护
        try {
            final Resources res = Resources.getSystem();
            final String spkNumId = "config_screenBrightnessSettingMaximum";
            int resourceId = res.getIdentifier(spkNumId, "integer", "android");
            if (resourceId != 0) { // 存在就获取值
                maxBrightness = res.getInteger(resourceId);
                return maxBrightness;
            }
        } catch (Exception e) {
            QQLiveLog.d("BaseRecyclerTabWidget", e.toString());
        }
        return MAX_BRIGHTNESS;
    }

    @Override
    public void setCurrent(float value) {
        currentDegree = value;
        // Clamped to 0..1, the range of screenBrightness, so 1.4 becomes 1 and -0.2 becomes 0.
        if (currentDegree > 1) {
            currentDegree = 1;
        }
        if (currentDegree < 0) {
            currentDegree = 0;
        }
        Log.e("setCurrent", "volume degree = " + currentDegree);

        final Activity activity = LifeCycleModule.getTopStackActivity();
        // Nothing is written when no activity is on top or it is finishing, but the cached level
        // is still updated.
        if (activity != null && !activity.isFinishing()) {
            final Window window = activity.getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = currentDegree;
            window.setAttributes(lp);
        }
    }

    @Override
    public float getCurrent() {
        // 拿不到Activity就取默认值
        if (LifeCycleModule.getTopStackActivity() != null && !LifeCycleModule.getTopStackActivity().isFinishing()) {
            WindowManager.LayoutParams lp = LifeCycleModule.getTopStackActivity().getWindow().getAttributes();
            // 如果没有设置过，再去取系统设置的
            if (lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
                // BRIGHTNESS_OVERRIDE_NONE means the window has no level of its own, so the system
                // setting is read instead. It falls back to 127 when the setting is missing or
                // reading it fails.
                try {
                    return Settings.System.getInt(BasicApplication.getAppContext().getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, DEFAULT_BRIGHTNESS);
                } catch (Exception e) {
                    // 取默认值
                    return DEFAULT_BRIGHTNESS;
                }
            }
            // Scales the window's 0..1 level to the system range: 0.5 with a maximum of 255 gives
            // (int) 127.5 = 127.
            return (int) (lp.screenBrightness * getMax());

        }
        // 取默认值
        return DEFAULT_BRIGHTNESS;
    }

    @Override
    public void reset() {
        // Only the cached level is cleared; the window keeps its brightness.
        currentDegree = -1;
    }

}
