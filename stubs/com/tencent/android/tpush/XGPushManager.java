// Push SDK stand-in (replacement of the push SDK's manager; no push server is reached): registration gives the
// device a token kept in the SDK's preferences; accounts, tags and attributes are kept there too. Pushes come
// from deliverNotification / deliverMessage (the stand-in's server side): a notification is shown through the
// NotificationManager, tapping or removing it reaches the app's receiver; a pass-through message goes to the
// receiver directly. Nothing arrives while the device is not registered. Callbacks come on the main thread; account
// operations answer with the accounts now kept.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tpns.baseapi.core.net.HttpRequestCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    static final String CHANNEL_ID = "push_standin";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public enum AccountType {
        UNKNOWN(0), CUSTOM(1), IMEI(1000), EMAIL(1001), PHONE_NUMBER(1002), WX_OPEN_ID(1003), QQ_OPEN_ID(1004);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AccountInfo {
        public final int accountType;
        public final String account;

        public AccountInfo(int accountType, String account) {
            this.accountType = accountType;
            this.account = account;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return XGPushConfig.prefs(context);
    }

    /**
     * Each operation in this stub succeeds with flag 0 and onFail is never called; the real SDK
     * calls onFail when an operation fails.
     */
    private static void ok(XGIOperateCallback callback, Object data) {
        if (callback != null) {
            MAIN.post(() -> callback.onSuccess(data, 0));
        }
    }

    private static void broadcast(Context context, Intent event) {
        event.setAction(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName());
        context.sendBroadcast(event);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        if (token == null) {
            // This token is a random UUID made on the device, with dashes removed; the real SDK
            // gets its token from the push server when it registers.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(XGPushConfig.KEY_TOKEN, token).apply();
        }
        ok(callback, token);
        broadcast(context, new Intent().putExtra(XGPushBaseReceiver.KIND, XGPushBaseReceiver.KIND_REGISTER)
                .putExtra("token", token).putExtra("errorCode", 0));
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        prefs(context).edit().remove(XGPushConfig.KEY_TOKEN).apply();
        ok(callback, null);
        broadcast(context, new Intent().putExtra(XGPushBaseReceiver.KIND, XGPushBaseReceiver.KIND_UNREGISTER)
                .putExtra("errorCode", 0));
    }

    private static void putSet(Context context, String key, Set<String> values) {
        prefs(context).edit().putStringSet(key, values).apply();
    }

    private static Set<String> getSet(Context context, String key) {
        return new HashSet<>(prefs(context).getStringSet(key, new HashSet<>()));
    }

    public static void bindAccount(Context context, String account, int type, XGIOperateCallback callback) {
        Set<String> accounts = getSet(context, "accounts");
        accounts.add(type + ":" + account);
        putSet(context, "accounts", accounts);
        ok(callback, account);
    }

    public static void upsertAccounts(Context context, List<AccountInfo> infos, XGIOperateCallback callback) {
        Set<String> accounts = getSet(context, "accounts");
        for (AccountInfo info : infos) {
            accounts.removeIf(a -> a.startsWith(info.accountType + ":"));
            accounts.add(info.accountType + ":" + info.account);
        }
        putSet(context, "accounts", accounts);
        ok(callback, accounts);
    }

    public static void upsertPhoneNumber(Context context, String phoneNumber, XGIOperateCallback callback) {
        upsertAccounts(context, java.util.Collections.singletonList(
                new AccountInfo(AccountType.PHONE_NUMBER.getValue(), phoneNumber)), callback);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        Set<String> accounts = getSet(context, "accounts");
        accounts.removeIf(a -> a.substring(a.indexOf(':') + 1).equals(account));
        putSet(context, "accounts", accounts);
        ok(callback, account);
    }

    public static void delAccounts(Context context, Set<Integer> types, XGIOperateCallback callback) {
        Set<String> accounts = getSet(context, "accounts");
        accounts.removeIf(a -> types.contains(Integer.parseInt(a.substring(0, a.indexOf(':')))));
        putSet(context, "accounts", accounts);
        ok(callback, accounts);
    }

    public static void delAllAccount(Context context, XGIOperateCallback callback) {
        clearAccounts(context, callback);
    }

    public static void clearAccounts(Context context, XGIOperateCallback callback) {
        putSet(context, "accounts", new HashSet<>());
        ok(callback, new HashSet<>());
    }

    public static void setTag(Context context, String tag, XGIOperateCallback callback) {
        Set<String> tags = getSet(context, "tags");
        tags.add(tag);
        putSet(context, "tags", tags);
        ok(callback, tag);
    }

    public static void addTags(Context context, String operateName, Set<String> tags, XGIOperateCallback callback) {
        Set<String> all = getSet(context, "tags");
        all.addAll(tags);
        putSet(context, "tags", all);
        ok(callback, operateName);
    }

    public static void cleanTags(Context context, String operateName, XGIOperateCallback callback) {
        putSet(context, "tags", new HashSet<>());
        ok(callback, operateName);
    }

    public static void upsertAttributes(Context context, String operateName, Map<String, String> attributes,
            XGIOperateCallback callback) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            editor.putString("attr." + e.getKey(), e.getValue());
        }
        editor.apply();
        ok(callback, operateName);
    }

    public static void clearAttributes(Context context, String operateName, XGIOperateCallback callback) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : prefs(context).getAll().keySet()) {
            if (key.startsWith("attr.")) {
                editor.remove(key);
            }
        }
        editor.apply();
        ok(callback, operateName);
    }

    /** The stand-in keeps no SDK log file, so an upload has nothing to send. */
    public static void uploadLogFile(Context context, HttpRequestCallback callback) {
        MAIN.post(() -> callback.onFailure(-1, "no push log file"));
    }

    public static void addLocalNotification(Context context, XGLocalMessage message) {
        String custom = message.getCustomContent() == null ? "" : new org.json.JSONObject(message.getCustomContent()).toString();
        // Shows the notification at once, using the current time in milliseconds as its id; the
        // real SDK can also schedule a local notification for a set time.
        showNotification(context, System.currentTimeMillis(), message.getTitle(), message.getContent(), custom,
                message.getActivity());
    }

    public static void clearLocalNotifications(Context context) {
        notificationManager(context).cancelAll();
    }

    static void cancelNotification(Context context, long msgId) {
        notificationManager(context).cancel(CHANNEL_ID, (int) msgId);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // ---- the stand-in's server side ----

    /** A notification push; returns false (nothing arrives) when the device is not registered. */
    public static boolean deliverNotification(Context context, long msgId, String title, String content,
            String customContent) {
        if (XGPushConfig.getToken(context) == null) {
            return false;
        }
        showNotification(context, msgId, title, content, customContent, null);
        return true;
    }

    /** A pass-through message; returns false (nothing arrives) when the device is not registered. */
    public static boolean deliverMessage(Context context, long msgId, String title, String content,
            String customContent) {
        if (XGPushConfig.getToken(context) == null) {
            return false;
        }
        broadcast(context, event(XGPushBaseReceiver.KIND_TEXT, msgId, title, content, customContent, null));
        return true;
    }

    private static Intent event(String kind, long msgId, String title, String content, String custom, String activity) {
        return new Intent().putExtra(XGPushBaseReceiver.KIND, kind).putExtra("msgId", msgId)
                .putExtra("title", title).putExtra("content", content).putExtra("customContent", custom)
                .putExtra("activity", activity).putExtra("pushChannel", 100).putExtra("notificationActionType", 1);
    }

    private static void showNotification(Context context, long msgId, String title, String content, String custom,
            String activity) {
        NotificationManager manager = notificationManager(context);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                NotificationManager.IMPORTANCE_DEFAULT));
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Intent click = event(XGPushBaseReceiver.KIND_CLICKED, msgId, title, content, custom, activity)
                .putExtra("actionType", NotificationAction.clicked.getType());
        click.setAction(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName());
        Intent delete = event(XGPushBaseReceiver.KIND_CLICKED, msgId, title, content, custom, activity)
                .putExtra("actionType", NotificationAction.delete.getType());
        delete.setAction(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName());
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.sym_def_app_icon;
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, (int) msgId * 2, click, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, (int) msgId * 2 + 1, delete, flags))
                .build();
        manager.notify(CHANNEL_ID, (int) msgId, notification);
        broadcast(context, event(XGPushBaseReceiver.KIND_SHOWN, msgId, title, content, custom, activity));
    }
}
