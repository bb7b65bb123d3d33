/*
 * Builds a read-only table once, when the class loads, that maps short path keys to
 * settings-screen intents. Every intent carries FLAG_ACTIVITY_NEW_TASK. The "notification" and
 * "app_detail" entries take the app's package name from the injected Config context, so that
 * context must be set before this class is first touched.
 */
package com.tencent.submarine.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tencent.submarine.basic.injector.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The system pages that the System route opens, by the URL's "path": the system settings
 * ("setting", also the fallback), Wi-Fi, mobile network, location, Bluetooth, and this app's
 * notification and detail settings.
 */
public class SystemPageProfile {
    public static final Map<String, Intent> PROFILES;

    static {
        Map<String, Intent> profiles = new HashMap<>();
        profiles.put("setting", newIntent(Settings.ACTION_SETTINGS));
        profiles.put("wifi", newIntent(Settings.ACTION_WIFI_SETTINGS));
        profiles.put("network", newIntent(Settings.ACTION_WIRELESS_SETTINGS));
        profiles.put("location", newIntent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        profiles.put("bluetooth", newIntent(Settings.ACTION_BLUETOOTH_SETTINGS));
        // With no context yet, packageName is empty, so both app-specific intents name no package;
        // since the table is built once, that empty name stays for the life of the process.
        Context context = Config.getContext();
        String packageName = context == null ? "" : context.getPackageName();
        Intent notification = newIntent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        notification.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        profiles.put("notification", notification);
        Intent detail = newIntent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        detail.setData(Uri.fromParts("package", packageName, null));
        profiles.put("app_detail", detail);
        // The wrapper rejects put and remove, but each Intent value is the same instance for every
        // caller who reads it.
        PROFILES = Collections.unmodifiableMap(profiles);
    }

    private static Intent newIntent(String action) {
        Intent intent = new Intent(action);
        // FLAG_ACTIVITY_NEW_TASK lets these intents be started from a context that is not an
        // Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
