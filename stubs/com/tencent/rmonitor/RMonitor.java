// Plain stand-in for the APM SDK's entry (outside telemetry SDK; nothing is measured or reported): keeps the
// properties and callbacks the app sets, the monitors started (mode bits) and the open scenes, and hands out
// the global custom-data editor. Once monitors start it loads the remote config (backend stand-in) through the
// SDK's parser and hands it to the app's config updaters.
package com.tencent.rmonitor;

import android.app.Application;

import com.tencent.rmonitor.base.config.IConfigUpdater;
import com.tencent.rmonitor.base.config.data.RMonitorConfig;
import com.tencent.rmonitor.base.config.data.RPluginConfig;
import com.tencent.rmonitor.base.config.impl.ConfigParserImplV7;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.custom.CustomDataEditor;
import com.tencent.rmonitor.custom.ICustomDataEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RMonitor {
    private static final Map<Integer, Object> PROPERTIES = new HashMap<>();
    private static final Map<Integer, List<Object>> CALLBACKS = new HashMap<>();
    private static final Set<String> SCENES = new HashSet<>();
    private static final ICustomDataEditor GLOBAL_EDITOR = new CustomDataEditor();
    private static int startedModes;

    public static synchronized boolean setProperty(int key, Object value) {
        PROPERTIES.put(key, value);
        if (key == 107 && value instanceof Application) {
            BaseInfo.app = (Application) value;
        }
        return true;
    }

    public static synchronized Object getProperty(int key) {
        return PROPERTIES.get(key);
    }

    public static synchronized boolean addProperty(int key, Object value) {
        CALLBACKS.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        return true;
    }

    public static synchronized void startMonitors(int mode) {
        startedModes |= mode;
        new Thread(RMonitor::loadConfig, "RMonitor-config").start();
    }

    /**
     * The SDK's remote config, asked for the app id (from the backend stand-in), parsed into the monitor config by the
     * SDK's parser and handed to the app's config updaters (key 200): the global config, then each delivered plugin's.
     */
    private static void loadConfig() {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                    standin.backend.BackendUrls.redirect("https://rmonitor.example/rmonitor/config?appId="
                            + java.net.URLEncoder.encode(String.valueOf(getProperty(101)), "UTF-8"))).openConnection();
            org.json.JSONObject json;
            try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                json = new org.json.JSONObject(in.hasNext() ? in.next() : "");
            }
            RMonitorConfig config = RMonitorConfig.getInstance();
            boolean parsed = new ConfigParserImplV7().parseConfig(json, config);
            org.json.JSONArray features = json.optJSONArray("features");
            List<Object> updaters;
            synchronized (RMonitor.class) {
                updaters = new ArrayList<>(CALLBACKS.getOrDefault(200, new ArrayList<>()));
            }
            for (Object updater : parsed ? updaters : new ArrayList<>()) {
                ((IConfigUpdater) updater).updateConfig(config);
                for (int i = 0; features != null && i < features.length(); i++) {
                    RPluginConfig plugin = config.getPluginConfig(features.getJSONObject(i).optString("name"));
                    if (plugin != null) {
                        ((IConfigUpdater) updater).updatePluginConfig(plugin);
                    }
                }
            }
            StringBuilder plugins = new StringBuilder();
            for (int i = 0; features != null && i < features.length(); i++) {
                plugins.append(' ').append(config.getPluginConfig(features.getJSONObject(i).optString("name")));
            }
            android.util.Log.i("RMonitor", "config " + (parsed ? "parsed" : "not parsed") + ": sample_ratio "
                    + config.sampleRatio + ", plugins" + plugins);
        } catch (Exception e) {
            android.util.Log.w("RMonitor", "config not loaded: " + e);
        }
    }

    public static synchronized int getStartedModes() {
        return startedModes;
    }

    public static synchronized void beginScene(String scene, int mode) {
        SCENES.add(scene + "/" + mode);
    }

    public static synchronized void endScene(String scene, int mode) {
        SCENES.remove(scene + "/" + mode);
    }

    public static ICustomDataEditor getGlobalCustomDataEditor() {
        return GLOBAL_EDITOR;
    }
}
