// Push SDK stand-in (replacement of the push SDK's settings): keeps the settings the app makes in the SDK's own
// preferences file, and hands out the device token that XGPushManager.registerPush stored there.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static final String PREFS = "push_standin";
    static final String KEY_TOKEN = "token";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, Object value) {
        prefs(context).edit().putString(key, String.valueOf(value)).apply();
    }

    /**
     * Only records the flag, and nothing in this stub reads it back; the real SDK turns on its
     * debug logging.
     */
    public static void enableDebug(Context context, boolean debug) {
        put(context, "debug", debug);
    }

    public static void enablePullUpOtherApp(Context context, boolean enable) {
        put(context, "pull_up_other_app", enable);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        put(context, "other_push", enable);
    }

    public static void enableAutoStart(Context context, boolean enable) {
        put(context, "auto_start", enable);
    }

    public static void enableNotificationSound(Context context, boolean enable, String channelId, String channelName) {
        put(context, "sound", enable);
        put(context, "sound_channel", channelId + "/" + channelName);
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    /** The stand-in has no vendor channel, so there is no vendor token. */
    public static String getOtherPushToken(Context context) {
        return null;
    }

    /**
     * Vendor ids and keys are only stored here, unlike the real SDK, which uses them to open that
     * vendor's channel.
     */
    public static void setMiPushAppId(Context context, String id) {
        put(context, "mi_app_id", id);
    }

    public static void setMiPushAppKey(Context context, String key) {
        put(context, "mi_app_key", key);
    }

    public static void setMzPushAppId(Context context, String id) {
        put(context, "mz_app_id", id);
    }

    public static void setMzPushAppKey(Context context, String key) {
        put(context, "mz_app_key", key);
    }

    public static void setOppoPushAppId(Context context, String id) {
        put(context, "oppo_app_id", id);
    }

    public static void setOppoPushAppKey(Context context, String key) {
        put(context, "oppo_app_key", key);
    }

    public static class Build {
        private final Context context;

        public Build(Context context) {
            this.context = context;
        }

        public Build setLogLevel(int level) {
            put(context, "log_level", level);
            return this;
        }
    }
}
