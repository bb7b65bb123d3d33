/*
 * Loads bundled font files from the app's assets as Typefaces and applies them to TextViews. A
 * FontName is mapped through fontPath to an asset path, and the private path-based loader checks
 * fontCache before calling Typeface.createFromAsset. Only successful loads are cached, so each
 * such file is read once per process.
 */
package com.tencent.qqlive.qaduikit.immersive.submarine;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class FontHelper {
    private final static String TAG = "FontHelper";
    private final static Map<String, Typeface> fontCache = new HashMap<>();
    private final static Map<FontName, String> fontPath = new HashMap<FontName, String>() {{
        put(FontName.FZCYSJW, "fonts/fzcysjw.ttf");
        put(FontName.OSWALD, "fonts/oswald.ttf");
    }};

    public enum FontName {
        FZCYSJW,
        OSWALD,
    }

    private static Typeface createFontFromAsset(@NonNull AssetManager assets, @NonNull String path) {
        Typeface tf;
        if (fontCache.containsKey(path)) {
            return fontCache.get(path);
        }
        try {
            tf = Typeface.createFromAsset(assets, path);
            fontCache.put(path, tf);
        } catch (RuntimeException e) {
            // A failed load is not cached, so the next call for the same path tries again. This
            // caller gets null.
            return null;
        }
        return tf;
    }

    public static Typeface createFontFromAsset(@NonNull AssetManager assets, @NonNull FontName name) {
        return createFontFromAsset(assets, fontPath.get(name));
    }

    public static void setTextViewFont(@NonNull TextView textView, @NonNull FontName name) {
        final Typeface typeface = createFontFromAsset(textView.getContext().getAssets(), name);
        // After a failed load, the null result is passed straight to setTypeface.
        textView.setTypeface(typeface);
    }
}
