/*
 * Static helpers for the push module, most of which read or write one SharedPreferences file named
 * by PushConstants.PrefsName. That file holds the push config, the device id, the last push
 * payload, the high-level notification flag and a short list of recent message sequence numbers.
 * checkConfig reconciles the in-memory PushConfig with that file and caches a successful result in
 * static fields. The sequence helpers share the static msgQueue, which is loaded from prefs once
 * and then updated in memory and written back on each add. The remaining helpers cover plain HTTP
 * GET and image download, device and notification-state queries, launching push targets through
 * intents or PushHelpService, and a lazily built single-thread executor for background work.
 */
package com.tencent.qqlive.module.push;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.pushapi.CommonPushConfig;
import com.tencent.submarine.aoputil.AopHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class PushUtils {

    private static final String TAG = "PushUtils";
    /**
     * Cache for checkConfig. The early return needs both fields true, so only a passed check is
     * reused; after a failed check every call repeats the full restore and validation.
     */
    private static boolean configValid;
    private static boolean hasCheckConfig;
    /**
     * Used both as the prefs key for the saved push payload and as the intent extra key that
     * carries a PushMsgItem to PushHelpService.
     */
    private static final String PUSH_MSG_DATA = "push_msg_data";
    private static final String IS_HIGH_NOTIFICATION = "is_high_level_notification";

    /**
     * Numbers worker threads starting at 1, so the first thread is named "Push-Thread-1" and each
     * later thread takes the next number.
     */
    private static AtomicInteger threadCounter = new AtomicInteger(1);
    /**
     * Built on first use by getExecutorService and reused after that.
     */
    private static ExecutorService singleThreadPool = null;

    /**
     * Syncs the device id in both directions. A non-empty PushConfig id is written to prefs;
     * otherwise the stored id, which may be null, is pushed into PushConfig. The config is valid
     * only when app id, access key and device id are all non-empty after the restore.
     */
    static boolean checkConfig(Context context) {
        if (hasCheckConfig && configValid) {
            return configValid;
        }
        hasCheckConfig = true;
        //初始化id
        String deviceId = PushConfig.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            saveDeviceId(context, deviceId);
        } else {
            PushConfig.setDeviceId(getSaveDeviceId(context), context);
        }
        //初始化配置
        if (TextUtils.isEmpty(PushConfig.getAppId())) {
            // restoreConfig always returns a Config. initConfig runs only when a non-empty app id
            // was stored, so empty prefs leave PushConfig as it was.
            Config config = restoreConfig(context);
            if (!TextUtils.isEmpty(config.getAppId())) {
                PushConfig.initConfig(context, config);
            }
        }
        // The restore above is skipped whenever an app id is already set. A set app id with an
        // empty access key therefore fails here without prefs ever being consulted.
        if (TextUtils.isEmpty(PushConfig.getAppId())
                || TextUtils.isEmpty(PushConfig.getAccessKey())
                || TextUtils.isEmpty(PushConfig.getDeviceId())) {
            configValid = false;
        } else {
            configValid = true;
        }
        return configValid;
    }

    /**
     * Names the first missing field in the order checkConfig tests them: app id, then access key,
     * then device id. It returns "config id" when all three are present.
     */
    static String getErrorConfigId() {
        String id = "config id";
        if (TextUtils.isEmpty(PushConfig.getAppId())) {
            id = "app id";
        } else if (TextUtils.isEmpty(PushConfig.getAccessKey())) {
            id = "app access key";
        } else if (TextUtils.isEmpty(PushConfig.getDeviceId())) {
            id = "deviceId id";
        }
        return id;
    }

    /**
     * Writes only the device id key; the other keys in the same prefs file are left untouched.
     */
    static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences prefs = context.getSharedPreferences(PushConstants.PrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PushConstants.DEVICE_ID, deviceId);
        AopHelper.hookSPEditCommit(editor);
    }

    /**
     * Writes the six keys that restoreConfig reads back. Hosts are stored as strings and ports as
     * ints.
     */
    static void saveConfig(Context context, Config config) {
        SharedPreferences prefs = context.getSharedPreferences(PushConstants.PrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PushConstants.APP_ID, config.getAppId());
        editor.putString(PushConstants.ACCESS_KEY, config.getAccessKey());
        editor.putString(PushConstants.HEART_HOST, config.getPushHost());
        editor.putInt(PushConstants.HEART_PORT, config.getPushPort());
        editor.putString(PushConstants.POLL_HOST, config.getPollHost());
        editor.putInt(PushConstants.POLL_PORT, config.getPollPort());
        AopHelper.hookSPEditCommit(editor);
    }

    /**
     * Same six keys as the Config overload, so restoreConfig can rebuild a Config from either
     * source.
     */
    static void saveConfig(Context context, CommonPushConfig config) {
        SharedPreferences prefs = context.getSharedPreferences(PushConstants.PrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PushConstants.APP_ID, config.getAppId());
        editor.putString(PushConstants.ACCESS_KEY, config.getAccessKey());
        editor.putString(PushConstants.HEART_HOST, config.getPushHost());
        editor.putInt(PushConstants.HEART_PORT, config.getPushPort());
        editor.putString(PushConstants.POLL_HOST, config.getPollHost());
        editor.putInt(PushConstants.POLL_PORT, config.getPollPort());
        AopHelper.hookSPEditCommit(editor);
    }

    /**
     * Returns false when the flag has never been written.
     */
    static boolean isHighLevelNotification(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PushConstants.PrefsName, Context.MODE_PRIVATE);
        boolean result = prefs.getBoolean(IS_HIGH_NOTIFICATION, false);
        PushLog.i(TAG, "isHighLevelNotification:" + result);
        return result;
    }

    static void setHighLevelNotification(Context context, boolean highLevel) {
        PushLog.i(TAG, "setHighLevelNotification:" + highLevel);
        SharedPreferences prefs = context.getSharedPreferences(PushConstants.PrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_HIGH_NOTIFICATION, highLevel);
        AopHelper.hookSPEditCommit(editor);
    }

    /**
     * Returns null when no payload was ever saved.
     */
    static String restorePushData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PushConstants.PrefsName, Context.MODE_PRIVATE);
        String result = prefs.getString(PUSH_MSG_DATA, null);
        PushLog.i(TAG, "restorePushData:" + result);
        return result;
    }

    static void savePushData(Context context, String data) {
        PushLog.i(TAG, "savePushData:" + data);
        SharedPreferences prefs = context.getSharedPreferences(PushConstants.PrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PUSH_MSG_DATA, data);
        AopHelper.hookSPEditCommit(editor);
    }

    /**
     * Missing keys come back as null strings and port 0, and they are passed to the builder as
     * they are. The result is never null, and callers detect an empty store by its app id.
     */
    static Config restoreConfig(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PushConstants.PrefsName, Context.MODE_PRIVATE);
        String appId = prefs.getString(PushConstants.APP_ID, null);
        String accessKey = prefs.getString(PushConstants.ACCESS_KEY, null);
        String heartHost = prefs.getString(PushConstants.HEART_HOST, null);
        int heartPort = prefs.getInt(PushConstants.HEART_PORT, 0);
        String pollUrl = prefs.getString(PushConstants.POLL_HOST, null);
        int pollPort = prefs.getInt(PushConstants.POLL_PORT, 0);
        Config.Builder builder = new Config.Builder();
        Config config = builder.setAppKey(appId, accessKey)
                .setPushHost(heartHost, heartPort)
                .setPollHost(pollUrl, pollPort)
                .build();
        return config;
    }

    /**
     * Returns null when nothing was saved. checkConfig then hands that null to
     * PushConfig.setDeviceId.
     */
    static String getSaveDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PushConstants.PrefsName, Context.MODE_PRIVATE);
        return prefs.getString(PushConstants.DEVICE_ID, null);
    }

    /**
     * Returns the most recently added sequence, not the largest one, or "0" when the list is
     * empty. For example, after adding 9 and then 5 it returns "5".
     */
    static String getLastMsgSeq(Context context) {
        restoreMsgQueue(context);

        String seq = "0";
        if (msgQueue.size() > 0) {
            seq = msgQueue.get(msgQueue.size() - 1);
        }
        return seq;
    }

    /**
     * Compares the decimal string of seq against the remembered entries; for example seq 42 is
     * looked up as "42". Only the last ten added values are remembered, so an older duplicate
     * counts as new again.
     */
    static boolean isNewMsgSeq(Context context, long seq) {
        String seqStr = String.valueOf(seq);
        restoreMsgQueue(context);

        return !msgQueue.contains(seqStr);
    }

    /**
     * Appends without a duplicate check, then trims from the front so at most ten entries remain.
     * For example, ten stored entries plus one new one make eleven, and index 0, the oldest, is
     * dropped.
     */
    static void addNewMsgSeq(Context context, long seq) {
        restoreMsgQueue(context);

        String seqStr = String.valueOf(seq);
        msgQueue.add(seqStr);
        if (msgQueue.size() > 10) {
            msgQueue.remove(0);
        }
        // A failed write is swallowed. The in-memory queue still holds the new entry, so checks in
        // this process still see it.
        try {
            writeStringList("last_msg_seq", msgQueue, context);
        } catch (Exception e) {

        }
    }

    /**
     * In-memory copy of the persisted sequence list, ordered oldest first. It is loaded at most
     * once per process.
     */
    private static List<String> msgQueue;

    /**
     * readStringList never returns null, so after the first call this method never reads prefs
     * again.
     */
    private static void restoreMsgQueue(Context context) {
        if (msgQueue == null) {
            msgQueue = readStringList("last_msg_seq", context);
        }
    }

    /**
     * Reads the value stored under the prefixed key and splits it on ';'. The parts are copied
     * into a new ArrayList because addNewMsgSeq adds to and removes from the result, which a bare
     * Arrays.asList view would not allow. An empty key or a missing value gives an empty list.
     */
    private static List<String> readStringList(String key, Context context) {
        List<String> result = new ArrayList<String>();
        if (!TextUtils.isEmpty(key)) {
            key = "key_private_list_" + key;
            SharedPreferences sp = context.getSharedPreferences(PushConstants.PrefsName, Context.MODE_PRIVATE);
            String out = sp.getString(key, null);
            PushLog.d(TAG, "readStringList key:" + key + "  data:" + out);
            if (out != null) {
                String[] strings = out.split(";");
                if (strings.length > 0) {
                    result.addAll(Arrays.asList(strings));
                }
            }
        }
        return result;
    }

    /**
     * Throws a RuntimeException carrying error when str is null, empty or only whitespace. For
     * example, "  " trims to "" and throws.
     */
    static void checkNull(String str, String error) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())) {
            throw new RuntimeException(error);
        }
    }

    /**
     * Joins the non-empty entries with ';'. Empty entries are skipped, so ["3", "", "9"] is stored
     * as "3;9", and a null or empty list removes the key. Entries must not contain ';' because
     * readStringList splits on it. The write uses apply, unlike the other writes here, which go
     * through AopHelper.hookSPEditCommit.
     */
    private static void writeStringList(String key, List<String> list, Context context) {
        if (!TextUtils.isEmpty(key)) {
            key = "key_private_list_" + key;
            SharedPreferences sp = context.getSharedPreferences(PushConstants.PrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (list == null || list.size() == 0) {
                editor.remove(key);
            } else {
                StringBuilder builder = new StringBuilder();
                for (String str : list) {
                    if (!TextUtils.isEmpty(str)) {
                        if (builder.length() > 0) {
                            builder.append(';');
                        }
                        builder.append(str);
                    }
                }
                String out = builder.toString();
                PushLog.d(TAG, "writeStringList key:" + key + "  data:" + out);
                editor.putString(key, out);
            }
            editor.apply();
        }
    }

    /**
     * Shared return type for requestGet and isAllowNotification. retCode and importance stay -1
     * until a branch sets them.
     */
    static class Result {
        public int retCode = -1;
        public int importance = -1;
        public String message = "";
        public String extra;

        public String toString() {
            return "code:" + retCode + " msg:" + message + " extra:" + extra;
        }
    }

    static Result requestGet(String url, HashMap<String, String> params) {
        Result result = new Result();
        // The body is read only on status 200, so for any other status, or on failure, message
        // stays null rather than "".
        result.message = null;
        String newUrl = null;
        try {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (String key : params.keySet()) {
                if (i > 0) {
                    sb.append("&");
                }
                // URLEncoder.encode throws on a null value, so any null parameter makes the whole
                // request fail with retCode -1.
                sb.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
                i++;
            }

            // "x" becomes "x?", "x?" is kept as it is, and "x?a=1" becomes "x?a=1&", so the new
            // pairs always follow a separator.
            if (!url.contains("?")) {
                url = url + "?";
            } else {
                if (!url.endsWith("?")) {
                    url = url + "&";
                }
            }
            newUrl = url + sb.toString();
            URL u = new URL(newUrl);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            // Allows five seconds each to connect and to read.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.connect();
            result.retCode = conn.getResponseCode();
            if (result.retCode == 200) {
                result.message = streamToString(conn.getInputStream());
            }
            conn.disconnect();
        } catch (Exception e) {
            PushLog.e(TAG, e);
        }
        result.extra = newUrl;
        return result;
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, then decodes the bytes as UTF-8. Any
     * error is logged and gives null.
     */
    private static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray, "UTF-8");
        } catch (Exception e) {
            PushLog.e(TAG, e);
            return null;
        }
    }

    /**
     * Returns "0" when the package lookup fails. It can return null if the package declares no
     * versionName.
     */
    static String getAppVersionName(Context context) {
        String appVersion = "0";
        try {
            Context appContext = context.getApplicationContext();
            PackageManager manager = appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (Exception e) {

        }
        return appVersion;
    }

    /**
     * Splits on dots, pads parts of length 1 or 5 with a leading "0", and joins the parts with no
     * separator. For example, "8.2.10" gives "080210" and "1.12345" gives "01012345"; parts of
     * other lengths are kept as they are. If the split yields no parts, as with "...", the input
     * comes back unchanged, and null input gives null.
     */
    static String formatAppVersion(String version) {
        if (version != null) {
            StringBuilder sb = new StringBuilder(version);
            String[] strings = version.split("\\.");
            if (strings.length > 0) {
                sb = new StringBuilder();
                for (int i = 0; i < strings.length; i++) {
                    if (strings[i].length() == 1) {
                        strings[i] = "0" + strings[i];
                    } else if (strings[i].length() == 5) {
                        strings[i] = "0" + strings[i];
                    }
                    sb.append(strings[i]);
                }
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Builds the message as "code - msg"; for example, 500 and "err" give "500 - err".
     */
    static void throwSocketException(int code, String msg) throws SocketException {
        throw new SocketException(code + " - " + msg);
    }

    /**
     * True only when the top task's top activity belongs to a home-screen app, the screen is on,
     * and the keyguard is not restricting input. getRunningTasks(1) asks for only the top task.
     */
    static boolean isInLaunch(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runtimeInfo = mActivityManager.getRunningTasks(1);
        List<String> launcherList = getLauncherList(context);
        boolean appOnTop = false;
        if (launcherList != null && launcherList.size() > 0 && runtimeInfo != null && runtimeInfo.size() > 0) {
            appOnTop = launcherList.contains(runtimeInfo.get(0).topActivity.getPackageName());
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = appOnTop && pm.isScreenOn();// 桌面在前台且屏幕“亮”
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        return isScreenOn && !km.inKeyguardRestrictedInputMode();
    }

    /**
     * Collects the package of every activity that resolves a MAIN plus HOME intent with default
     * matching. A package with several such activities appears once for each of them.
     */
    static List<String> getLauncherList(Context context) {
        List<String> launcherList = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolves) {
            launcherList.add(resolveInfo.activityInfo.packageName);
        }
        return launcherList;
    }

    /**
     * Picks a method by SDK level. On N and above, retCode is 1 or 0 from areNotificationsEnabled,
     * and importance comes from getImportance. On KITKAT through M the app-op is read by
     * reflection, importance stays -1, and each failure type maps to its own code from -2 to -8
     * with the exception text in message. Below KITKAT the result is -9.
     */
    static Result isAllowNotification(Context context) {
        Result result = new Result();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            boolean alowNotification = false;
            try {
                // If this call throws, the check counts as disabled and retCode becomes 0.
                alowNotification = notificationManager.areNotificationsEnabled();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If this call throws, importance keeps -1, which startService treats as below
                // default.
                result.importance = notificationManager.getImportance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (alowNotification) {
                result.retCode = 1;
            } else {
                result.retCode = 0;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                String pkg = context.getApplicationContext().getPackageName();
                PackageManager pkgManager = context.getPackageManager();
                ApplicationInfo info = pkgManager.getApplicationInfo(pkg, PackageManager.GET_ACTIVITIES);
                // With a null ApplicationInfo no branch sets retCode, so it stays -1.
                if (info != null) {
                    int uid = info.uid;
                    try {
                        Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                        Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                                new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                        Field opPostNotificationvalue = appOpsClass
                                .getDeclaredField("OP_POST_NOTIFICATION");

                        // OP_POST_NOTIFICATION is static, so the argument passed to get is
                        // ignored.
                        int value = (Integer) opPostNotificationvalue.get(Integer.class);
                        int op = ((Integer) checkOpNoThrowMethod.invoke(opsManager,
                                Integer.valueOf(value),
                                Integer.valueOf(uid),
                                pkg));
                        // Every mode other than MODE_ALLOWED, such as ignored or errored, counts
                        // as not allowed.
                        if (op == AppOpsManager.MODE_ALLOWED) {
                            result.retCode = 1;
                        } else {
                            result.retCode = 0;
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        result.retCode = -2;
                        result.message = e.toString();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        result.retCode = -3;
                        result.message = e.toString();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                        result.retCode = -4;
                        result.message = e.toString();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        result.retCode = -5;
                        result.message = e.toString();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        result.retCode = -6;
                        result.message = e.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.retCode = -7;
                        result.message = e.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.retCode = -8;
                result.message = e.toString();
            }
        } else {
            result.retCode = -9;
            result.message = "sdk min 19";
        }
        return result;
    }

    /**
     * True when the package manager returns info for pkg. An unknown package gives false without
     * logging.
     */
    static boolean isAppInstall(Context context, String pkg) {
        boolean result = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the package is unknown or when any Throwable is raised while loading the
     * icon.
     */
    static Drawable getAppIcon(Context context, String pkg) {
        Drawable dw = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                ApplicationInfo ai = packageInfo.applicationInfo;
                dw = ai.loadIcon(context.getPackageManager());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dw;
    }

    /**
     * Returns 0 when the package is unknown. The id refers to that package's own resources, and it
     * is also 0 when the app declares no icon.
     */
    static int getAppIconResID(Context context, String pkg) {
        int iconResId = 0;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                ApplicationInfo ai = packageInfo.applicationInfo;
                iconResId = ai.icon;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconResId;
    }


    /**
     * A BitmapDrawable hands back its own backing bitmap. A nine-patch is drawn onto a new bitmap
     * at its intrinsic size, using ARGB_8888 unless the drawable is opaque, in which case it uses
     * RGB_565. Every other drawable type gives null.
     */
    static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            Bitmap bitmap = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            (drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565));
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Returns null for an empty URL, for any Throwable during fetch or decode, or when
     * BitmapFactory cannot decode the data. It allows 8 seconds to connect and 20 seconds to read.
     */
    static Bitmap getImageFromNet(String url) {
        InputStream is = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            URL uri = new URL(url);
            HttpURLConnection con = (HttpURLConnection) uri.openConnection();
            con.setConnectTimeout(8000);
            con.setReadTimeout(20000);
            con.setDoInput(true);
            con.setUseCaches(true);
            is = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Throwable t) {
            PushLog.e(TAG, t);
        } finally {
            // The stream is closed in every case, and an error on close is ignored so it cannot
            // replace the result.
            try {
                if (is != null) {
                    is.close();
                    is = null;
                }
            } catch (Exception ignored) {
            }
        }
        return bitmap;
    }

    /**
     * Each manufacturer check below is true when the uppercased Build.MODEL contains the name or
     * the uppercased Build.MANUFACTURER equals it exactly.
     */
    static boolean isGIONEEManufacturer() {
        return (Build.MODEL != null && Build.MODEL.toUpperCase(Locale.ROOT).contains("GIONEE"))
                || Build.MANUFACTURER.toUpperCase(Locale.ROOT).compareTo("GIONEE") == 0;
    }

    static boolean isOppoManufacturer() {
        return (Build.MODEL != null && Build.MODEL.toUpperCase().contains("OPPO"))
                || Build.MANUFACTURER.toUpperCase().compareTo("OPPO") == 0;
    }

    static boolean isVivoManufacturer() {
        return (Build.MODEL != null && Build.MODEL.toUpperCase(Locale.ROOT).contains("VIVO"))
                || Build.MANUFACTURER.toUpperCase(Locale.ROOT).compareTo("VIVO") == 0;
    }

    static boolean isXiaoMiManufacturer() {
        return (Build.MODEL != null && Build.MODEL.toUpperCase(Locale.ROOT).contains("XIAOMI"))
                || Build.MANUFACTURER.toUpperCase(Locale.ROOT).compareTo("XIAOMI") == 0;
    }

    static boolean isHuaWeiManufacturer() {
        return (Build.MODEL != null && Build.MODEL.toUpperCase(Locale.ROOT).contains("HUAWEI"))
                || Build.MANUFACTURER.toUpperCase(Locale.ROOT).compareTo("HUAWEI") == 0;
    }

    static boolean isMEIZUManufacturer() {
        return (Build.MODEL != null && Build.MODEL.toUpperCase(Locale.ROOT).contains("MEIZU"))
                || Build.MANUFACTURER.toUpperCase(Locale.ROOT).compareTo("MEIZU") == 0;
    }

    static boolean isLGManufacturer() {
        return (Build.MODEL != null && Build.MODEL.toUpperCase().contains("LG"))
                || Build.MANUFACTURER.toUpperCase().compareTo("LG") == 0;
    }

    static boolean isSamsungManufacturer() {
        return (Build.MODEL != null && Build.MODEL.toUpperCase().contains("SAMSUNG"))
                || Build.MANUFACTURER.toUpperCase().compareTo("SAMSUNG") == 0;
    }

    /**
     * Sends the item to PushHelpService as an extra under PUSH_MSG_DATA. If startService throws on
     * O or later, it retries as a foreground service after
     * PushCrashMgr.checkUpdateExceptionHandler; below O the failure is only logged.
     */
    static void openPushMsgByService(Context context, PushMsgItem item) {
        PushLog.i(TAG, "openPushMsgByService schemeUrl:" + item.schemeUrl);
        Intent intent = new Intent(context, PushHelpService.class);
        intent.putExtra(PUSH_MSG_DATA, item);
        try {
            context.startService(intent);
        } catch (Exception e) {
            PushLog.e(TAG, e.toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    PushCrashMgr.checkUpdateExceptionHandler();
                    context.startForegroundService(intent);
                } catch (Exception ex) {
                    PushLog.e(TAG, ex);
                }
            }
        }
    }

    /**
     * Opens item.schemeUrl with an ACTION_VIEW intent that carries the fillInfo extras. For
     * CMD_OTHER it first targets item.packageName, and if that start throws it retries with no
     * package so any handler can take it. The method returns true if either start did not throw,
     * and an empty scheme URL is reported and returns false.
     */
    static boolean openPushMsg(Context context, PushMsgItem item) {
        boolean result = false;
        PushLog.i(TAG, "openPushMsg schemeUrl:" + item.schemeUrl);
        if (!TextUtils.isEmpty(item.schemeUrl)) {
            String schemeUrl = item.schemeUrl;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            fillInfo(context, intent, item);
            Uri uri = Uri.parse(schemeUrl);
            intent.setData(uri);
            // NEW_TASK is needed because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                if (item.cmd == PushMsgItem.CMD_OTHER) {
                    intent.setPackage(item.packageName);
                }
                AopHelper.hookContext_startActivity(context, intent);
                result = true;
            } catch (Exception e) {
                PushLog.e(TAG, e);
                try {
                    if (item.cmd == PushMsgItem.CMD_OTHER) {
                        // For commands other than CMD_OTHER the retry sends the identical intent
                        // again.
                        intent.setPackage(null);
                    }
                    AopHelper.hookContext_startActivity(context, intent);
                    result = true;
                } catch (Exception ex) {
                    PushLog.e(TAG, ex);
                    PushReport.reportClickOpenError(context, item, ex.toString());
                }
            }
        } else {
            PushReport.reportClickOpenError(context, item, "schemeUrl is null");
        }
        return result;
    }

    /**
     * Writes the extras that parseInfo reads back, so the keys must stay the same in both methods.
     * The launching package is added only for CMD_OTHER.
     */
    private static void fillInfo(Context context, Intent intent, PushMsgItem item) {
        intent.putExtra("push_launch_from", "qqlive_push_sdk");
        intent.putExtra("push_msg_id", item.msgId);
        intent.putExtra("push_report_key", item.reportKey);
        intent.putExtra("push_report_param", item.reportParams);
        if (item.cmd == PushMsgItem.CMD_OTHER) {
            intent.putExtra("is_other_app_launch", true);
            intent.putExtra("launch_from_pkg", context.getPackageName());
        }
    }

    /**
     * Returns null unless the "push_launch_from" extra equals "qqlive_push_sdk". msgId is read
     * with getLongExtra, so fillInfo's value must be stored as a long or this reads 0. The
     * launching package is read only when is_other_app_launch is true.
     */
    static PushTransInfo parseInfo(Intent intent) {
        PushTransInfo info = null;
        if (intent.hasExtra("push_launch_from")) {
            // getExtras cannot be null here, because hasExtra just found a key.
            PushLog.i(TAG, intent.getExtras().toString());
            if ("qqlive_push_sdk".equals(intent.getStringExtra("push_launch_from"))) {
                info = new PushTransInfo();
                info.msgId = intent.getLongExtra("push_msg_id", 0);
                info.reportKey = intent.getStringExtra("push_report_key");
                info.reportParams = intent.getStringExtra("push_report_param");
                info.isOtherAppLaunch = intent.getBooleanExtra("is_other_app_launch", false);
                if (info.isOtherAppLaunch) {
                    info.otherAppPkgName = intent.getStringExtra("launch_from_pkg");
                }
            }
        }
        return info;
    }

    /**
     * 启动服务；Android 8.0 及以上后台启动失败时，在通知级别不高的情况下改用 PushHelpService 前台服务转发
     */
    static boolean startService(Context context, Intent intent) {
        // Stays false unless the plain startService call succeeds; forwarding through the helper
        // service still returns false.
        boolean result = false;
        try {
            context.startService(intent);
            result = true;
        } catch (IllegalStateException e) {
            PushLog.i(TAG, e.toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PushConfig.isBackgroundLaunch()) {//后台启动服务
                boolean isHighLevel = isHighLevelNotification(context);
                Result notifyResult = isAllowNotification(context);
                // The helper foreground service is used only when the app
                // is not marked high-level and notification importance is below default. That
                // includes the -1 left in importance when it could not be read.
                boolean allowNotify = isHighLevel || notifyResult.importance >= NotificationManager.IMPORTANCE_DEFAULT;
                if (!allowNotify) {
                    Intent helpIntent = new Intent(context, PushHelpService.class);
                    // The original intent is nested inside the helper intent under
                    // "intent_service_data".
                    helpIntent.putExtra("intent_service_data", intent);
                    try {
                        PushLog.i(TAG, "startForegroundService");
                        PushCrashMgr.checkUpdateExceptionHandler();
                        context.startForegroundService(helpIntent);
                    } catch (Exception ex) {
                        PushLog.e(TAG, ex);
                    }
                } else {
                    PushLog.i(TAG, "startForegroundService return");
                }
            }
        } catch (Exception e) {
            PushLog.e(TAG, e);
        }
        return result;
    }

    /**
     * Queues the task on the shared single worker. A rejected task is logged by the pool's handler
     * and dropped rather than thrown, and an OutOfMemoryError while starting a thread is caught
     * here.
     */
    static void postOnWorkThread(Runnable runnable) {
        try {
            getExecutorService().submit(runnable);
        } catch (OutOfMemoryError e) {
            PushLog.e(TAG, e);
        }
    }

    /**
     * With zero core threads and a maximum of one, queued tasks run one at a time in submit order.
     * The thread exits 5 ms after the queue empties and a new one is made for the next task. Up to
     * 1024 tasks can wait; beyond that the pool cannot grow, so rejectedExecution logs the task
     * and drops it.
     */
    private static ExecutorService getExecutorService() {
        if (singleThreadPool != null) {
            return singleThreadPool;
        }
        singleThreadPool = new ThreadPoolExecutor(0,
                1, 5L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        // Each new thread requests a 64 KB stack. Threads are recreated after
                        // idling, so the number in the name keeps growing.
                        return new Thread(null, r, "Push-Thread-" + threadCounter.getAndIncrement(), 64 * 1024);
                    }
                }, new ThreadPoolExecutor.AbortPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                PushLog.i(TAG, "rejectedExecution");
            }
        });
        return singleThreadPool;
    }
}
