package com.tencent.tdf.bundle;

import com.tencent.vectorlayout.scriptplugin.IScriptInterfaceHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bundle of TDF cards in a folder: its i18n config and the app modules its scripts may require.
 */
public class TDFBundle {
    private final String mBundleRootDir;
    private final String mI18nConfigStr;
    private final Map<String, IScriptInterfaceHandler> mScriptHandler = new LinkedHashMap<>();
    private boolean mReleased;

    public TDFBundle(String bundleRootDir, String i18nConfigStr) {
        mBundleRootDir = bundleRootDir;
        mI18nConfigStr = i18nConfigStr;
    }

    public String getBundleRootDir() {
        return mBundleRootDir;
    }

    public String getI18nConfigStr() {
        return mI18nConfigStr;
    }

    /** The app modules by name; each script environment of the bundle gets them. */
    public Map<String, IScriptInterfaceHandler> getScriptHandler() {
        return mScriptHandler;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void release() {
        mReleased = true;
        mScriptHandler.clear();
    }
}
