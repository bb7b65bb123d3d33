/*
 * Decides whether push notifications are enabled and drives a settings prompt on the two device
 * manufacturers that OEMUtils checks. Permission counts as granted only when both the in-app
 * message switch and the system notification check pass. Two flags in the default config persist
 * across launches. One makes the first request answer DISALLOW without a prompt. The other records
 * that the prompt was shown, so requestPushPermission shows it at most once. Results reach a
 * PushPermissionCallback, either at once or when the dialog is dismissed.
 */
package com.tencent.submarine.business.push.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.basic.basicapi.utils.NotificationUtils;
import com.tencent.submarine.basic.basicapi.utils.OEMUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.dialog.CommonChoiceDialog;
import com.tencent.submarine.business.push.R;
import com.tencent.submarine.business.push.api.PushPermissionCallback;
import com.tencent.submarine.business.push.api.PushPermissionStatus;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.configurator.ConfigHelper;

public class PushPermissionUtil {
    private static final String TAG = "PushPermissionUtil";
    /**
     * Set to true right after the prompt is shown, and read by hasShowPermission with a default of
     * false.
     */
    private static final String PUSH_HASSHOW_KEY = "push_has_show";
    /**
     * Defaults to true until the first request on a matching device writes false.
     */
    private static final String PUSH_LAUNCH_KEY = "push_first_launch";

    /**
     * 判断是否有 push 权限
     */
    public static boolean hasPushPermission(Activity activity) {
        return hasUserPushPermission() && hasSysPushPermission(activity);
    }

    /**
     * 判断是否 Push 权限弹窗是否展示过
     */
    private static boolean hasShowPermission() {
        return ConfigHelper.getInstance().getDefaultConfig().getBool(PUSH_HASSHOW_KEY, false);
    }

    /**
     * 判断是否有系统 push 权限
     */
    public static boolean hasSysPushPermission(Activity activity) {
        // A null activity counts as not allowed. Otherwise any retCode other than 0 is treated as
        // allowed.
        return activity != null && NotificationUtils.isAllowNotification(activity).retCode != 0;
    }

    /**
     * 判断是否有用户侧 push 权限
     */
    public static boolean hasUserPushPermission() {
        return ConfigHelper.getInstance().getSettingsConfig().getMessageBool();
    }

    /**
     * 判断是否第一次启动
     */
    private static boolean isFirstLaunch() {
        return ConfigHelper.getInstance().getDefaultConfig().getBool(PUSH_LAUNCH_KEY, true);
    }

    /**
     * 是否需要展示 push 权限弹窗(第一次启动后弹出)
     */
    public static boolean isNeedShowPushPermissionDialog(@NonNull Activity activity) {
        // Returns true only when permission is missing, the manufacturer matches and the prompt
        // was never shown. Unlike requestPushPermission, it ignores the first-launch flag.
        if (!hasPushPermission(activity)) {
            if (OEMUtils.isOppoManufacturer() || OEMUtils.isOnePlusManufacturer()) {
                return !hasShowPermission();
            }
        }

        return false;
    }

    /**
     * 请求展示 push 权限弹窗
     */
    public static void requestPushPermission(@NonNull Activity activity, @NonNull PushPermissionCallback callback) {
        if (hasPushPermission(activity)) {
            callback.onResult(PushPermissionStatus.ALLOW);
        } else {
            if (OEMUtils.isOppoManufacturer() || OEMUtils.isOnePlusManufacturer()) {
                // On the first request the answer is DISALLOW and the flag is cleared. For
                // example, the first call returns DISALLOW, and the second call shows the dialog
                // if it has not been shown before.
                if (isFirstLaunch()) {
                    callback.onResult(PushPermissionStatus.DISALLOW);
                    ConfigHelper.getInstance().getDefaultConfig().put(PUSH_LAUNCH_KEY, false);
                } else {
                    if (hasShowPermission()) {
                        callback.onResult(PushPermissionStatus.DISALLOW);
                    } else {
                        // Here the callback is deferred until the dialog's dismiss listener runs.
                        showPushPermissionDialog(activity, callback);
                    }
                }
            } else {
                callback.onResult(PushPermissionStatus.DISALLOW);
            }
        }
    }

    /**
     * 展示 push 权限弹窗
     */
    public static void showPushPermissionDialog(Activity activity, @NonNull PushPermissionCallback callback) {
        showPushPermissionRequestDialog(activity, (dialog, which) -> {
            // On the positive button, the system notification check is tried first, then the
            // in-app switch. If both already pass, the dialog is only dismissed.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (!hasSysPushPermission(activity)) {
                    NotificationUtils.startAppNotificationSetting(activity);
                    QQLiveLog.i(TAG, "去设置系统Push");
                } else if (!hasUserPushPermission()) {
                    Action action = new Action();
                    // Builds a route to the personal center with its settings tab selected.
                    action.url = ActionUtils.createUrlBuilderByPath("/PersonalCenter")
                            .appendParams("tabName", "设置").getUrl();
                    ActionUtils.doAction(activity, action);
                    QQLiveLog.i(TAG, "去设置用户Push");
                }
                dialog.dismiss();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
                QQLiveLog.i(TAG, "暂不设置Push");
            }
        }, dialog -> {
            // The result is re-checked at dismiss time. The click handler dismisses right after
            // launching a settings screen, so the check runs before the user returns from it.
            if (hasPushPermission(activity)) {
                callback.onResult(PushPermissionStatus.ALLOW);
            } else {
                callback.onResult(PushPermissionStatus.DISALLOW);
            }
        });

        // The flag is written as soon as the dialog is shown, whatever button the user later
        // picks.
        ConfigHelper.getInstance().getDefaultConfig().put(PUSH_HASSHOW_KEY, true);
    }

    private static void showPushPermissionRequestDialog(Context context, DialogInterface.OnClickListener clickListener, DialogInterface.OnDismissListener dismissListener) {
        CommonChoiceDialog commonChoiceDialog = new CommonChoiceDialog(context, clickListener);
        commonChoiceDialog.setTitle(StringUtils.getString(R.string.push_on));
        commonChoiceDialog.setContent(StringUtils.getString(R.string.push_content));
        commonChoiceDialog.setLeftText(StringUtils.getString(R.string.ask_next));
        commonChoiceDialog.setRightText(StringUtils.getString(R.string.go_setting));
        commonChoiceDialog.setOnDismissListener(dismissListener);
        commonChoiceDialog.show();
    }
}
