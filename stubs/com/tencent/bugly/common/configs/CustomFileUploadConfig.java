// Replacement for the crash SDK's custom-file upload switch (outside SDK): kept in the app's preferences.
package com.tencent.bugly.common.configs;

import android.content.Context;

public class CustomFileUploadConfig {
    private static final String SP_NAME = "bugly_custom_file";
    private static final String KEY_ENABLE = "enable_custom_file_upload";

    public static void enableCustomFileUpload(boolean enable, Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLE, enable).apply();
    }

    public static boolean isCustomFileUploadEnabled(Context context) {
        return context != null && context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ENABLE, false);
    }
}
