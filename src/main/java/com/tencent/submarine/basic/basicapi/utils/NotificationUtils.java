package com.tencent.submarine.basic.basicapi.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * The app's notification permission: whether the user lets it post notifications, and the system
 * page where that is switched.
 */
public class NotificationUtils {
    /** retCode 1: notifications allowed; 0: not allowed (or no context). */
    public static class Result {
        public final int retCode;

        Result(int retCode) {
            this.retCode = retCode;
        }
    }

    public static Result isAllowNotification(Context context) {
        if (context == null) {
            return new Result(0);
        }
        return new Result(NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0);
    }

    public static void startAppNotificationSetting(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
