/*
 * Static helpers that map the adaptive UI's size class to the ads' numbering, tell pads from
 * phones by smallest screen width, and bridge ad listeners to UISizeTypeChangeManager. Each
 * registered listener is wrapped in a bridge lambda, which is stored in a map keyed by the
 * listener so that unregistering hands the manager the same bridge instance it holds. Register and
 * unregister synchronize on the class.
 */
package com.tencent.qqlive.qaduikit.common.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.qqlive.modules.adaptive.AdaptiveUI;
import com.tencent.qqlive.modules.adaptive.UISizeType;
import com.tencent.qqlive.modules.adaptive.UISizeTypeChangeManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Window size classes for ad views (numbers of QAdUISizeTypeConverter): the current one, whether the
 * device is a pad, and listeners told when an activity's size class changes.
 */
public final class QAdUISizeHelper {
    /**
     * A device counts as a pad when its smallest screen width is at least 600 dp.
     */
    private static final int PAD_SMALLEST_WIDTH_DP = 600;
    private static final Map<QAdUISizeTypeChangeListener, UISizeTypeChangeManager.IUISizeTypeChangeListener>
            LISTENERS = new WeakHashMap<>();

    private QAdUISizeHelper() {
    }

    public static int getCurrentUISizeType(View view) {
        return QAdUISizeTypeConverter.convertUISizeType(AdaptiveUI.getCurUISizeType(view));
    }

    public static boolean isPad(Context context) {
        // A null context counts as not a pad.
        return context != null
                && context.getResources().getConfiguration().smallestScreenWidthDp >= PAD_SMALLEST_WIDTH_DP;
    }

    public static boolean isPhoneRegularScreen(Context context, int sizeType) {
        return !isPad(context) && sizeType == QAdUISizeTypeConverter.convertUISizeType(UISizeType.REGULAR);
    }

    public static synchronized void registerUISizeTypeChangeListener(Activity activity,
            QAdUISizeTypeChangeListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        // The bridge always reports the size class as changed.
        UISizeTypeChangeManager.IUISizeTypeChangeListener bridge = type -> listener.onUISizeTypeChange(type, true);
        // Registering the same listener again replaces its stored bridge, so unregister then
        // removes only the newest one.
        LISTENERS.put(listener, bridge);
        UISizeTypeChangeManager.getInstance().register(activity, bridge);
    }

    public static synchronized void unregisterUISizeTypeChangeListener(Activity activity,
            QAdUISizeTypeChangeListener listener) {
        // For a listener that was never registered, nothing is sent to the manager.
        UISizeTypeChangeManager.IUISizeTypeChangeListener bridge = LISTENERS.remove(listener);
        if (bridge != null) {
            UISizeTypeChangeManager.getInstance().unregister(activity, bridge);
        }
    }
}
