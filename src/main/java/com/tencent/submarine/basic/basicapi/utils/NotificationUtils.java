package com.tencent.submarine.basic.basicapi.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Whether the app may post notifications, and the way to its notification settings.
 */
public final class NotificationUtils {
    private NotificationUtils() {
    }

    /** retCode 1: notifications allowed, 0: blocked, -1: unknown (no notification service). */
    public static class Result {
        public int retCode = -1;
    }

    public static Result isAllowNotification(Context context) {
        Result result = new Result();
        NotificationManager manager = context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            result.retCode = manager.areNotificationsEnabled() ? 1 : 0;
        }
        return result;
    }

    /** Opens the system's notification settings of this app. */
    public static void startAppNotificationSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
