// Plain stand-in for the APM SDK's entry (outside telemetry SDK; nothing is measured or reported): keeps the
// properties and callbacks the app sets, the monitors started (mode bits) and the open scenes, and hands out
// the global custom-data editor.
package com.tencent.rmonitor;

import android.app.Application;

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
