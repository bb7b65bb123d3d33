package com.tencent.qqmini.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the mini-game host SDK (a whole game runtime, not served): it keeps which games were
 * started (by their link and scene) and whether the runtime was preloaded; stopping ends them all.
 * No game code runs.
 */
public class MiniSDK {
    private static final String TAG = "MiniSDK";
    private static final List<String> sRunningApps = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean sPreloaded;
    private static volatile int sLastScene;

    public static void startMiniApp(Activity activity, String link, int linkType, int scene) {
        if (activity == null || link == null || link.isEmpty()) {
            Log.e(TAG, "startMiniApp: no activity or link");
            return;
        }
        sLastScene = scene;
        sRunningApps.add(link);
        Log.i(TAG, "startMiniApp " + link + " scene " + scene);
    }

    public static void preloadMiniApp(Context context) {
        sPreloaded = true;
    }

    public static void stopAllMiniApp(Context context) {
        sRunningApps.clear();
    }

    public static List<String> getRunningApps() {
        synchronized (sRunningApps) {
            return new ArrayList<>(sRunningApps);
        }
    }

    public static boolean isPreloaded() {
        return sPreloaded;
    }

    public static int getLastScene() {
        return sLastScene;
    }
}
