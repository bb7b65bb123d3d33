/*
 * Builds and posts push notifications in one of several layouts chosen by the message's uiType,
 * keeps a capped registry of what is shown, and ties the ongoing layout to the push service's
 * foreground state. showNotification sends each message to a layout builder. Each builder takes or
 * allocates a notify ID, wires click, delete and close PendingIntents from
 * NotificationEventReceiver, and hands the built notification to sendNotification, which evicts
 * the lowest non-bound ID at the cap before posting and recording it. cancelNotification reverses
 * that bookkeeping, and when the registry empties it stops foreground mode and unregisters the
 * receiver. All state is static and shared by every caller, including the worker thread used by
 * the picture layout.
 */
package com.tencent.qqlive.module.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Static, unsynchronized registry of the push notifications currently shown. notifyIDMap and
 * notificationMap share the same notify ID keys and are filled together in sendNotification and
 * cleared together in cancelNotification. The size-cap eviction removes the entry from both
 * maps.
 */
class NotificationUtils {
    private static final String TAG = "NotificationUtils";
    private static final String CHANNEL_ID = "qqlive-push-channel";
    /**
     * Cap on tracked notifications; sendNotification evicts one entry whenever the registry
     * already holds this many.
     */
    private static int NOTIFICATION_MAX_SIZE = 15;
    /**
     * Next ID handed out by getNotifyId; counting starts at 3478 and goes up.
     */
    private static int notifyId = 3478;
    /**
     * Notify ID to the message shown under it; its key set drives eviction order, the last-shown
     * lookup and the foreground decisions in cancelNotification.
     */
    private static HashMap<Integer, PushMsgItem> notifyIDMap = new HashMap<>();
    /**
     * Notify ID to the built Notification, so getNotifyIdOnShow can return the exact object that
     * was posted.
     */
    private static HashMap<Integer, Notification> notificationMap = new HashMap<>();
    /**
     * Created once, on the first posted notification whose message has cmd CMD_OTHER, then
     * registered with PackageDetector.
     */
    private static PackageDetector.IPackageDetector iPackageDetector = null;
    /**
     * Optional callback fired after each successful notify in sendNotification.
     */
    private static OnNotificationShowListener onNotificationShowListener;

    /**
     * Lazily creates and registers the package watcher; later calls do nothing because the field
     * is already set. Only removals are handled: when a package goes away, its notifications are
     * reported as deleted.
     */
    private static void checkInitPackageDetector(final Context context) {
        if (iPackageDetector == null) {
            iPackageDetector = new PackageDetector.IPackageDetector() {
                @Override
                public void onAdd(Context context, String packageName) {

                }

                @Override
                public void onRemove(Context context, String packageName) {
                    PushLog.i(TAG, "onRemove packageName:" + packageName);
                    deleteAppNotification(context, packageName);
                }
            };
            PackageDetector.getInstance(context).register(iPackageDetector);
        }
    }

    /**
     * Hands out increasing IDs from 3478. When the counter reaches Integer.MAX_VALUE - 1000 it is
     * reset before use, so the post-increment never overflows; e.g. at 2147482647 the method
     * returns 3478 and leaves 3479.
     */
    static int getNotifyId() {
        if (notifyId == Integer.MAX_VALUE - 1000) {
            notifyId = 3478;
        }
        return notifyId++;
    }

    /**
     * Notify ID currently bound to the push service's foreground notification, or -1 when none;
     * set in startFrontService and cleared in cancelNotification.
     */
    private static int bindNotifyId = -1;

    /**
     * Linear scan for the smallest tracked ID other than bindNotifyId, which keeps the foreground
     * notification safe from eviction. Returns Integer.MAX_VALUE when no other key exists.
     */
    private static int getHeadNotifyId() {
        int headId = Integer.MAX_VALUE;
        for (int id : notifyIDMap.keySet()) {
            if (id < headId && id != bindNotifyId) {
                headId = id;
            }
        }
        return headId;
    }

    /**
     * Returns the largest tracked ID, or Integer.MIN_VALUE when nothing is tracked; an exception
     * while iterating the shared map is logged and the value found so far is returned.
     */
    static int getLastNotifyIdOnShow() {
        int id = Integer.MIN_VALUE;
        try {
            for (int notifyId : notifyIDMap.keySet()) {
                if (notifyId > id) {
                    id = notifyId;
                }
            }
        } catch (Exception e) {
            PushLog.e(TAG, e);
        }
        return id;
    }

    /**
     * Null when the ID is not tracked, e.g. after cancelNotification or eviction.
     */
    static Notification getNotifyIdOnShow(int notifyId) {
        return notificationMap.get(notifyId);
    }


    /**
     * Sends a delete event for each tracked notification whose message names the removed package;
     * empty or null names are ignored. The map entries themselves are not removed in this method.
     */
    private static void deleteAppNotification(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return;
        Set<Map.Entry<Integer, PushMsgItem>> entrySet = notifyIDMap.entrySet();
        for (Map.Entry<Integer, PushMsgItem> entry : entrySet) {
            PushMsgItem msgItem = entry.getValue();
            int notifyId = entry.getKey();
            if (packageName.equals(msgItem.packageName)) {
                NotificationEventReceiver.sendNotificationDeleteEvent(context, notifyId, msgItem,1);
            }
        }
    }

    /**
     * On Android O and later a builder needs a channel, so the push channel is created with low
     * importance on each call; creating a channel whose ID already exists does not reset the
     * user's settings for it.
     */
    private static NotificationCompat.Builder getNotificationBuilder(Context context) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, CHANNEL_ID, "消息推送", null, NotificationManager.IMPORTANCE_LOW, true);
            builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        } else
            builder = new NotificationCompat.Builder(context);
        return builder;
    }

    /**
     * False only on O and later, when the push channel exists and the user has set its importance
     * to none; a missing channel or an older platform counts as allowed.
     */
    static boolean isNotificationChannelAllow(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
            if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a silent, badge-free channel that does not vibrate; lockscreenshow picks private
     * visibility, with content hidden on the lock screen, over secret, with the notification
     * hidden entirely. Exceptions from the manager are swallowed.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createChannel(Context context, String channelId, String channelName, String groupId, int importance, boolean lockscreenshow) {
        // Runtime guard, because NotificationChannel does not exist before O and the annotation
        // only affects lint.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        // A pattern of {0} together with enableVibration(false) keeps the channel from vibrating.
        channel.setVibrationPattern(new long[]{0});
        channel.enableVibration(false);
        channel.setGroup(groupId);
        channel.setSound(null, null);
        channel.setShowBadge(false);
        if (lockscreenshow) {
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        } else {
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        }
        NotificationManager notificationManager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            try {
                notificationManager.createNotificationChannel(channel);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The ID is removed from both maps before the checks below, so isEmpty reflects the
     * notifications still remaining. Foreground mode stops when the bound notification or the
     * service's own foreground ID is cancelled, or when nothing is left. The receiver is
     * unregistered once the registry is empty, and the system notification is cancelled last.
     */
    static void cancelNotification(Context context, int notifyId) {
        PushLog.i(TAG, "cancelNotification notifyId:" + notifyId);
        NotificationManager manager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
        notifyIDMap.remove(notifyId);
        notificationMap.remove(notifyId);
        //如果此时需要停止前台服务
        if (notifyId == bindNotifyId) {
            bindNotifyId = -1;
            stopFrontService();
        }
        // When the cancelled ID is not the service's foreground ID, foreground mode still stops if
        // this was the last tracked notification.
        if (notifyId == PushService.getForegroundServiceNotifyId()) {
            bindNotifyId = -1;
            stopFrontService();
        } else if (notifyIDMap.isEmpty()) {
            //如果当前通知为空，关闭前台服务
            stopFrontService();
        }
        if (notifyIDMap.isEmpty()) {
            //如果当前通知为空，关闭广播接收器
            NotificationEventReceiver.unregisterReceiver(context);
        }
        manager.cancel(notifyId);
    }

    /**
     * The bound ID is recorded only when a service instance exists, so bindNotifyId stays -1 if no
     * service is running.
     */
    static void startFrontService(int notifyId, Notification notification) {
        PushService service = PushService.getService();
        if (service != null) {
            bindNotifyId = notifyId;
            PushLog.d(TAG, "startForeground notifyId:" + notifyId);
            service.startForegroundService(notifyId, notification);
        }
    }

    /**
     * Passes false to the service's stop method; does nothing when no service is running.
     */
    private static void stopFrontService() {
        PushService service = PushService.getService();
        if (service != null) {
            PushLog.d(TAG, "stopForeground");
            service.stopFrontService(false);
        }
    }

    /**
     * Values of PushMsgItem.uiType; 12 is layout 2 with a close button and ongoing behavior. Any
     * other value takes the fallback path in showNotification.
     */
    public static final int UI_TYPE_DEFAULT = 0,//默认
            UI_TYPE_NORMAL = 1,//UI样式 一
            UI_TYPE_NORMAL_WHITE = 2,//UI样式 二 两行通知
            UI_TYPE_PIC = 3,//UI样式 三 两行加图
            UI_TYPE_NORMAL_WHITE_CLOSE = 12;//同2但加了一个关闭按钮

    /**
     * Dispatches on uiType. For an unknown type, CMD_SELF messages use the normal layout with the
     * caller's ID, while others go to the per-device default, which ignores notifyId and allocates
     * a fresh one. E.g. uiType 5 with cmd CMD_SELF reaches showNormalNotification with the given
     * ID.
     */
    static void showNotification(Context context, PushMsgItem msgItem, int notifyId) {
        int uiType = msgItem.uiType;
        if (uiType == UI_TYPE_NORMAL) {
            showNormalNotification(context, msgItem, notifyId);
        } else if (uiType == UI_TYPE_NORMAL_WHITE) {
            showNormalWhiteNotification(context, msgItem, false, notifyId);
        } else if (uiType == UI_TYPE_PIC) {
            showPicNotification(context, msgItem, notifyId);
        } else if (uiType == UI_TYPE_NORMAL_WHITE_CLOSE) {
            showNormalWhiteNotification(context, msgItem, true, notifyId);
        } else if(msgItem.cmd == PushMsgItem.CMD_SELF){
            showNormalNotification(context, msgItem, notifyId);
        }else{
            showDefaultNotification(context, msgItem);
        }
    }


    /**
     * Passes -1 so that a new ID is allocated; devices matched by the three PushUtils manufacturer
     * checks get the two-line custom layout, and all others get the standard layout.
     */
    private static void showDefaultNotification(Context context, PushMsgItem msgItem) {
        if (PushUtils.isGIONEEManufacturer()
                || PushUtils.isHuaWeiManufacturer()
                || PushUtils.isOppoManufacturer()) {
            showNormalWhiteNotification(context, msgItem, false, -1);
        } else {
            showNormalNotification(context, msgItem, -1);
        }
    }

    /**
     * Uses the configured icon, or the app's own icon when the config returns 0. It then
     * test-loads the resource and falls back to the system default app icon if loading throws, so
     * setSmallIcon receives an ID that resolves.
     */
    private static int getSmallIcon(Context context) {
        int iconId = PushConfig.getNotificationSmallIcon();
        if (iconId == 0) {
            iconId = PushUtils.getAppIconResID(context, context.getPackageName());
        }
        try {
            context.getResources().getDrawable(iconId);
        } catch (Exception e) {
            iconId = android.R.drawable.sym_def_app_icon;
        }
        return iconId;
    }

    /**
     * Any non-positive ID is replaced by a fresh one, so the click intent, the delete intent and
     * the posted notification all share one ID. setNotificationCustomview may replace the body
     * with a custom view when PushConfig enables it. Returns the notification after it has been
     * posted and recorded.
     */
    static Notification showNormalNotification(Context context, PushMsgItem msgItem, int notifyId) {
        PushLog.i(TAG, "showNormalNotification");
        if (notifyId <= 0) {
            notifyId = getNotifyId();
        }
        NotificationCompat.Builder builder = getNotificationBuilder(context);
        PendingIntent pendingIntent = NotificationEventReceiver.getClickPendingIntent(context, notifyId, msgItem);
        setNotificationCustomview(context, builder, msgItem);
        builder.setContentTitle(msgItem.title);
        builder.setContentText(msgItem.description);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setShowWhen(true);
        }
        // CMD_OTHER messages show the icon of msgItem.packageName as the large icon.
        if (msgItem.cmd == PushMsgItem.CMD_OTHER) { // 自带图标
            Bitmap bitmap = PushUtils.drawable2Bitmap(PushUtils.getAppIcon(context, msgItem.packageName));
            builder.setLargeIcon(bitmap);
        }

        builder.setDeleteIntent(NotificationEventReceiver.getDeletePendingIntent(context, notifyId, msgItem));

        builder.setSmallIcon(getSmallIcon(context)).setTicker(msgItem.title)
            .setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setSound(null);

        Notification notification = builder.build();
        sendNotification(context, notifyId, notification, msgItem);
        return notification;
    }

    /**
     * 显示两行通知；isOngoing 为 true 时带关闭按钮、不可清除，并绑定前台服务
     */
    private static int showNormalWhiteNotification(Context context, PushMsgItem msgItem, boolean isOngoing, int notifyId) {
        // Returns the ID actually used. With isOngoing, the layout hides the time and shows a
        // close button wired to the close intent; otherwise the time view is set to now.
        PushLog.i(TAG, "showNormalWhiteNotification");
        if (notifyId <= 0) {
            notifyId = getNotifyId();
        }
        PendingIntent pendingIntent = NotificationEventReceiver.getClickPendingIntent(context, notifyId, msgItem);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_normal_white);
        remoteViews.setTextViewText(R.id.title, msgItem.title);
        remoteViews.setTextViewText(R.id.content, msgItem.description);
        fillRemoteViewImageViewtWithReporUrl(remoteViews, msgItem);
        Bitmap bitmap = PushUtils.drawable2Bitmap(PushUtils.getAppIcon(context, msgItem.packageName));
        remoteViews.setImageViewBitmap(R.id.icon, bitmap);
        if (isOngoing) {
            remoteViews.setViewVisibility(R.id.close_iv, View.VISIBLE);
            PendingIntent closePendingIntent = NotificationEventReceiver.getClosePendingIntent(context, notifyId, msgItem);
            remoteViews.setOnClickPendingIntent(R.id.close_iv, closePendingIntent);
            remoteViews.setViewVisibility(R.id.time, View.GONE);
        } else {
            remoteViews.setLong(R.id.time, "setTime", System.currentTimeMillis());
        }
        NotificationCompat.Builder builder = getNotificationBuilder(context);
        builder.setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setShowWhen(true);
        }
        builder.setContent(remoteViews);
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(msgItem.title);
        builder.setContentText(msgItem.description);
        builder.setDeleteIntent(NotificationEventReceiver.getDeletePendingIntent(context, notifyId, msgItem));
        builder.setSmallIcon(getSmallIcon(context));
        builder.setTicker(msgItem.title);
        builder.setAutoCancel(true);

        builder.setSound(null);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        if (isOngoing) {
            //不可被清除
            builder.setOngoing(true);
        }
        Notification notification = builder.build();
        sendNotification(context, notifyId, notification, msgItem);
        // After posting, the previously bound ongoing notification, if still tracked, gets a flush
        // event before startFrontService rebinds foreground mode to the new ID.
        if (isOngoing) {
            PushMsgItem msgItemOngoing = notifyIDMap.get(bindNotifyId);
            if (msgItemOngoing != null) {
                NotificationEventReceiver.sendNotificationFlushEvent(context, bindNotifyId, msgItemOngoing);
            }
            startFrontService(notifyId, notification);
        }
        return notifyId;
    }

    /**
     * The ID is allocated on the caller's thread and returned at once; the image download and the
     * posting happen later on a worker thread. If the download yields null, the same ID is shown
     * with the two-line layout instead.
     */
    private static int showPicNotification(final Context context, final PushMsgItem msgItem, int notifyId) {
        PushLog.i(TAG, "showPicNotification");
        if (notifyId <= 0) {
            notifyId =getNotifyId();
        }
        // Final copy so the anonymous Runnable can capture the ID.
        final int id = notifyId;
        PushUtils.postOnWorkThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = PushUtils.getImageFromNet(msgItem.imgUrl);
                if (bitmap == null) {
                    showNormalWhiteNotification(context, msgItem, false, id);
                } else {
                    PendingIntent pendingIntent = NotificationEventReceiver.getClickPendingIntent(context, id, msgItem);
                    PendingIntent deletePendingIntent = NotificationEventReceiver.getDeletePendingIntent(context, id, msgItem);
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_one_pic_style);
                    remoteViews.setTextViewText(R.id.title, msgItem.title);
                    remoteViews.setTextViewText(R.id.content, msgItem.description);
                    Bitmap logo = PushUtils.drawable2Bitmap(PushUtils.getAppIcon(context, msgItem.packageName));
                    remoteViews.setImageViewBitmap(R.id.app_logo, logo);
                    remoteViews.setImageViewBitmap(R.id.icon_image, bitmap);
                    remoteViews.setLong(R.id.time, "setTime", System.currentTimeMillis());
                    NotificationCompat.Builder builder = getNotificationBuilder(context);
                    builder.setWhen(System.currentTimeMillis());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        builder.setShowWhen(true);
                    }
                    fillRemoteViewImageViewtWithReporUrl(remoteViews, msgItem);
                    builder.setContent(remoteViews);
                    builder.setContentTitle(msgItem.title);
                    builder.setContentText(msgItem.description);
                    builder.setContentIntent(pendingIntent);
                    builder.setDeleteIntent(deletePendingIntent);
                    builder.setSmallIcon(getSmallIcon(context));
                    builder.setTicker(msgItem.title);
                    builder.setAutoCancel(true);
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    Notification notification = builder.build();
                    sendNotification(context, id, notification, msgItem);
                }
            }
        });
        return notifyId;
    }

    /**
     * Eviction happens before posting. With 15 entries tracked, the lowest non-bound ID is
     * cancelled, dropped from both maps and given a flush event; e.g. with 3478 to 3492 tracked
     * and 3478 bound, 3479 is evicted. The new entry is recorded only after notify returns, and an
     * exception skips recording, the package watcher and the listener.
     */
    private static void sendNotification(Context context, int id, Notification notification, PushMsgItem msgItem) {
        NotificationManager manager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);

        //当前显示的通知太多，干掉最旧的一条
        if (notifyIDMap.size() >= NOTIFICATION_MAX_SIZE) {
            int delId = getHeadNotifyId();
            manager.cancel(delId);
            PushMsgItem delMsgItem = notifyIDMap.remove(delId);
            notificationMap.remove(delId);
            if (delMsgItem != null) {
                NotificationEventReceiver.sendNotificationFlushEvent(context, delId, delMsgItem);
            }
        }

        try {
            manager.notify(id, notification);
            notifyIDMap.put(id, msgItem);
            notificationMap.put(id, notification);
            if (msgItem != null && msgItem.cmd == PushMsgItem.CMD_OTHER) { // 自带图标
                // 初始化PackageDetector
                checkInitPackageDetector(context);
            }
            if (onNotificationShowListener != null) {
                onNotificationShowListener.onShow();
            }
        } catch (Exception e) {
            PushLog.e(TAG, e);
        }
    }

    /**
     * Re-posts an already built notification under the same ID, replacing it on screen; the maps
     * are not touched and errors are ignored.
     */
    static void resendNotification(Context context, int notifyId, Notification notification) {
        try {
        NotificationManager manager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notifyId, notification);
        } catch (Exception e) {
        }
    }

    /**
     * 构建推送服务运行中的常驻通知
     */
    static Notification makeKeepAliveNotification(Context context, int notifyId) {
        // Builds the service's own notification. Tapping it fires the delete intent for notifyId
        // with a null message, the timestamp is hidden, and this method does not record it in the
        // maps.
        PushLog.d(TAG, "makeKeepAliveNotification");
        NotificationCompat.Builder builder = getNotificationBuilder(context);
        PendingIntent intent = NotificationEventReceiver.getDeletePendingIntent(context, notifyId, null);
        Bitmap icon = PushUtils.drawable2Bitmap(PushUtils.getAppIcon(context, context.getPackageName()));
        builder.setContentTitle(context.getString(R.string.push_module_run_title));
        builder.setContentText(
            context.getString(R.string.push_module_run_sub_title)
        );
        builder.setTicker(null);
        builder.setContentIntent(intent);
        builder.setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setShowWhen(false);
        }
        builder.setDeleteIntent(NotificationEventReceiver.getDeletePendingIntent(context, notifyId, null));
        if (icon != null) {
            builder.setLargeIcon(icon);
        }

        builder.setSmallIcon(getSmallIcon(context));

        builder.setSound(null);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setAutoCancel(true);

        return builder.build();
    }

    /**
     * Returns early on any null argument. When PushConfig enables custom views, the standard
     * layout's body becomes a custom view showing the host app's icon, the message text and the
     * current time.
     */
    private static void setNotificationCustomview(Context context, NotificationCompat.Builder builder, PushMsgItem msgItem) {
        if (context == null) {
            PushLog.i(TAG, "setNotificationCustomview " + " context " + " null");
            return;
        }
        if (msgItem == null) {
            PushLog.i(TAG, "setNotificationCustomview " + " msgItem " + " null");
            return;
        }
        if (builder == null) {
            PushLog.i(TAG, "setNotificationCustomview " + " builder " + " null");
            return;
        }

        PushLog.i(TAG, "setNotificationCustomview " + " context " + " msgItem");

        if (PushConfig.isShowRemoteviewEnable()) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_remoteview);
            Bitmap bitmap = PushUtils.drawable2Bitmap(PushUtils.getAppIcon(context, context.getPackageName()));
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.icon, bitmap);
            }
            fillRemoteViewImageViewtWithReporUrl(remoteViews, msgItem);
            remoteViews.setTextViewText(R.id.content, msgItem.description);
            remoteViews.setTextViewText(R.id.title, msgItem.title);
            remoteViews.setLong(R.id.time, "setTime", System.currentTimeMillis());
            builder.setContent(remoteViews);
        }
    }

    /**
     * Runs only when custom views are enabled. The message JSON is appended to a content URI and
     * set as the flag image's URI, so rendering the view makes the system query that authority's
     * provider. Any exception is printed and the view is left as it was.
     */
    private static void fillRemoteViewImageViewtWithReporUrl(RemoteViews remoteViews, PushMsgItem msgItem) {
        PushLog.i(TAG, "fillRemoteViewImageViewtWithReporUrl " + " remoteViews");
        try {
            if (!PushConfig.isShowRemoteviewEnable() || msgItem == null) {
                return;
            }

            String msg = msgItem.toJSON();
            {
                PushLog.i(TAG, " in " + "fillRemoteViewImageViewtWithReporUrl");
                final String AUTHORITY = "com.tencent.qqlive.pushContentprovider";
                Uri data = Uri.parse("content://" + AUTHORITY + "/key=" + msg);

                if (remoteViews != null) {
                    remoteViews.setImageViewUri(R.id.iv_show_flag, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知显示后的回调
     */
    interface OnNotificationShowListener {
        /**
         * Called on the posting thread after each successful notify; for picture notifications
         * this is the worker thread.
         */
        void onShow();
    }

    /**
     * Replaces any previous listener; passing null turns the callback off.
     */
    static void setOnNotificationShowListener(OnNotificationShowListener onNotificationShowListener) {
        NotificationUtils.onNotificationShowListener = onNotificationShowListener;
    }
}
