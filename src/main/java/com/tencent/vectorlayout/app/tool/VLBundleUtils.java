package com.tencent.vectorlayout.app.tool;

import com.tencent.vectorlayout.vnutil.tool.VLLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Bundle file helpers.
 */
public final class VLBundleUtils {
    private VLBundleUtils() {
    }

    /**
     * The texts of the device's language from a bundle: the i18n config {"dir": "i18n",
     * "default": "en"} names the folder of the language files (e.g. i18n/zh-CN.json, then i18n/zh.json,
     * then the default). Null without a config or a readable file.
     */
    public static JSONObject getI18NInfo(String bundleRootDir, String i18nConfigStr) {
        if (bundleRootDir == null || i18nConfigStr == null || i18nConfigStr.isEmpty()) {
            return null;
        }
        try {
            JSONObject config = new JSONObject(i18nConfigStr);
            File dir = new File(bundleRootDir, config.optString("dir", "i18n"));
            Locale locale = Locale.getDefault();
            for (String name : new String[]{locale.toLanguageTag(), locale.getLanguage(), config.optString("default")}) {
                File file = new File(dir, name + ".json");
                if (!name.isEmpty() && file.isFile()) {
                    return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                }
            }
        } catch (JSONException | IOException e) {
            VLLogger.e("VLBundleUtils", "i18n of " + bundleRootDir, e);
        }
        return null;
    }
}
