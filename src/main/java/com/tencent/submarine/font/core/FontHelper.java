/*
 * Loads bundled typefaces from assets on demand, caches each successful load, and notifies keyed
 * listeners when a font is first loaded. getTypeface is the only loader: it checks the cache,
 * reads the asset, stores the font, then calls a snapshot of that font's listeners. The listener
 * methods only edit the listener maps.
 */
package com.tencent.submarine.font.core;

import android.graphics.Typeface;

import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.font.FontModule;
import com.tencent.submarine.font.api.IFontLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the app's fonts from assets (fonts/<name>.ttf) once each and tells the listeners of a font
 * when it has been loaded.
 */
public class FontHelper {
    private static final String TAG = "FontHelper";
    /**
     * Both methods return the same singleton.
     */
    public static final Companion Companion = new Companion();
    private static final FontHelper INSTANCE = new FontHelper();

    public enum FontName {
        FZCYSJW
    }

    public interface TypefaceListener {
        void onTypeface(Typeface typeface);
    }

    public static final class Companion {
        public FontHelper get() {
            return INSTANCE;
        }

        public FontHelper getInstance() {
            return INSTANCE;
        }
    }

    private final Map<FontName, Typeface> mTypefaces = new ConcurrentHashMap<>();
    /**
     * Listeners per font, by key; adding with an existing key replaces the earlier listener.
     */
    private final Map<FontName, Map<String, TypefaceListener>> mListeners = new ConcurrentHashMap<>();

    /**
     * The font, loaded on the first call; null when it can't be loaded (the next call tries again).
     */
    public Typeface getTypeface(FontName name) {
        Typeface typeface = mTypefaces.get(name);
        if (typeface != null) {
            return typeface;
        }
        // Locale.ROOT keeps the lowercasing independent of the device language; e.g. FZCYSJW gives
        // fonts/fzcysjw.ttf.
        String path = "fonts/" + name.name().toLowerCase(Locale.ROOT) + ".ttf";
        try {
            typeface = Typeface.createFromAsset(BasicApplication.getAppContext().getAssets(), path);
        } catch (RuntimeException e) {
            // Before FontModule.init there is no log, so the failure goes unrecorded; nothing is
            // cached, so the next call retries.
            IFontLog log = FontModule.getLog();
            if (log != null) {
                log.e(TAG, "load " + path + " failed: " + e);
            }
            return null;
        }
        mTypefaces.put(name, typeface);
        // Listeners are called only on the load that fills the cache; one added after that is not
        // called by later cached calls.
        Map<String, TypefaceListener> listeners = mListeners.get(name);
        if (listeners != null) {
            // Iterates over a copy so a listener may remove itself or others during the callback.
            for (TypefaceListener listener : new ArrayList<>(listeners.values())) {
                listener.onTypeface(typeface);
            }
        }
        return typeface;
    }

    public void addTypefaceListener(FontName name, String key, TypefaceListener listener) {
        mListeners.computeIfAbsent(name, n -> new ConcurrentHashMap<>()).put(key, listener);
    }

    public void removeTypefaceListener(FontName name, String key) {
        Map<String, TypefaceListener> listeners = mListeners.get(name);
        if (listeners != null) {
            listeners.remove(key);
        }
    }
}
