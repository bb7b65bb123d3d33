/*
 * Loads bundled font files from app assets as Typefaces, caching each by asset path so a file is
 * parsed at most once while loading succeeds. A FontName maps through fontPath to an asset path,
 * and createFontFromAsset resolves that path through the cache. setTextViewFont applies the result
 * using the assets of the view's own Context.
 */
package com.tencent.submarine.basic.basicapi.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class FontHelper {

    private static final String TAG = "FontHelper";

    /**
     * Holds only successful loads; a path that failed is absent and is tried again on the next
     * request.
     */
    private static final Map<String, Typeface> fontCache = new HashMap<>();
    private static final Map<FontName, String> fontPath = new HashMap<FontName, String>() {
        {
            put(FontName.FZCYSJW, "fonts/fzcysjw.ttf");
            put(FontName.OSWALD, "fonts/oswald.ttf");
        }
    };

    public enum FontName {
        FZCYSJW, OSWALD
    }

    private static Typeface createFontFromAsset(@NonNull AssetManager manager, @NonNull String assetPath) {
        Typeface typeface = null;
        // A cached path returns its Typeface without touching the AssetManager again.
        if (fontCache.containsKey(assetPath)) {
            typeface = fontCache.get(assetPath);
        } else {
            try {
                // If loading throws a RuntimeException, the method returns null and nothing is
                // cached for that path.
                typeface = Typeface.createFromAsset(manager, assetPath);
                fontCache.put(assetPath, typeface);
            } catch (RuntimeException ex) {
                // do nothing
            }
        }
        return typeface;
    }

    public static Typeface createFontFromAsset(@NonNull AssetManager manager, @NonNull FontName fontName) {
        return createFontFromAsset(manager, fontPath.get(fontName));
    }

    public static void setTextViewFont(@NonNull TextView textView, @NonNull FontName fontName) {
        Context context = textView.getContext();
        // The Typeface passed here is null when the asset could not be loaded.
        textView.setTypeface(createFontFromAsset(context.getAssets(), fontName));
    }
}
