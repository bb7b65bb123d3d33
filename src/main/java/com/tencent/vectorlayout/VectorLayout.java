package com.tencent.vectorlayout;

import com.tencent.vectorlayout.vnutil.tool.VLLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide settings of the vector-layout engine: app widgets by tag, debug mode (verbose engine
 * logs) and the address of the script debugger.
 */
public final class VectorLayout {
    private static final VectorLayout INSTANCE = new VectorLayout();

    private final Map<String, Class<?>> mWidgets = new HashMap<>();
    private boolean mDebug;
    private String mDebuggerAddress;

    private VectorLayout() {
    }

    public static VectorLayout getInstance() {
        return INSTANCE;
    }

    public VectorLayout registerWidget(String tag, Class<?> widgetClass) {
        mWidgets.put(tag.toLowerCase(), widgetClass);
        return this;
    }

    public Class<?> getWidget(String tag) {
        return mWidgets.get(tag.toLowerCase());
    }

    /** Debug mode logs every evaluated property (log level verbose). */
    public VectorLayout setDebug(boolean debug) {
        mDebug = debug;
        VLLogger.VL_LOG_LEVEL = debug ? 0 : 1;
        return this;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public VectorLayout setDebuggerAddress(String address) {
        mDebuggerAddress = address;
        return this;
    }

    public String getDebuggerAddress() {
        return mDebuggerAddress;
    }
}
