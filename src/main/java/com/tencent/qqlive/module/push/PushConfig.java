/*
 * Holds the push module's process-wide settings in static fields. initConfig writes the host, port
 * and interval values into PushConstants, and the getters read them back from there; the app id,
 * access key, device id, callbacks and feature flags live in this class. The app id and access key
 * stay null until initConfig runs. Getters backed by ExtraInfoCallback fall back to fixed defaults
 * when no callback has been set.
 */
package com.tencent.qqlive.module.push;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.module.pushapi.CommonPushConfig;

public class PushConfig {
    private static String ACCESS_KEY;
    private static String APP_ID;
    private static String DEVICE_ID;
    private static ExtraInfoCallback extraInfoCallback;
    private static MsgReceiver msgReceiver;
    private static PushReportListener reportListener;
    private static PushStateReceiver stateReceiver;
    private static boolean keepAliveEnable = true;
    private static boolean resistKillEnable = true;
    private static boolean isBackgroundLaunch = true;
    private static boolean isShowRemoteviewEnable = true;
    private static String launchFrom = "unKnow";

    /**
     * Rejects a config that lacks an app id, access key, push host or poll host by calling
     * PushUtils.checkNull, then publishes the values and persists the config. Unlike the
     * CommonPushConfig overload, it leaves the push and poll intervals unchanged.
     */
    public static void initConfig(Context context, Config config) {
        PushUtils.checkNull(config.getAppId(), "app id is null");
        PushUtils.checkNull(config.getAccessKey(), "app accessKey  id is null");
        PushUtils.checkNull(config.getPushHost(), " push host is null");
        PushUtils.checkNull(config.getPollHost(), " poll host is null");
        APP_ID = config.getAppId();
        ACCESS_KEY = config.getAccessKey();
        PushConstants.DEFAULT_PUSH_HOST = config.getPushHost();
        PushConstants.DEFAULT_PUSH_PORT = config.getPushPort();
        // The poll host is stored joined with its port, so host "h" and port 8080 become "h:8080".
        PushConstants.DEFAULT_POLL_HOST = config.getPollHost() + ":" + config.getPollPort();
        PushUtils.saveConfig(context, config);
    }

    public static void initConfig(Context context, CommonPushConfig config) {
        PushUtils.checkNull(config.getAppId(), "app id is null");
        PushUtils.checkNull(config.getAccessKey(), "app accessKey  id is null");
        PushUtils.checkNull(config.getPushHost(), " push host is null");
        PushUtils.checkNull(config.getPollHost(), " poll host is null");
        APP_ID = config.getAppId();
        ACCESS_KEY = config.getAccessKey();
        PushConstants.DEFAULT_PUSH_HOST = config.getPushHost();
        PushConstants.DEFAULT_PUSH_PORT = config.getPushPort();
        PushConstants.DEFAULT_POLL_HOST = config.getPollHost() + ":" + config.getPollPort();
        // Only this overload changes the values that getPushInterval and getPollInterval return.
        PushConstants.DEFAULT_PUSH_INTERVAL = config.getPushInterval();
        PushConstants.DEFAULT_POLL_INTERVAL = config.getPollInterval();
        PushUtils.saveConfig(context, config);
    }

    public static void setMsgReceiver(MsgReceiver msgReceiver) {
        PushConfig.msgReceiver = msgReceiver;
    }

    public static void setReportListener(PushReportListener reportListener) {
        PushConfig.reportListener = reportListener;
    }

    public static void setExtraInfoCallback(ExtraInfoCallback extraInfoCallback) {
        PushConfig.extraInfoCallback = extraInfoCallback;
    }

    public static void setStateReceiver(PushStateReceiver stateReceiver) {
        PushConfig.stateReceiver = stateReceiver;
    }

    static MsgReceiver getMsgReceiver() {
        return msgReceiver;
    }

    static PushStateReceiver getStateReceiver() {
        return stateReceiver;
    }

    static PushReportListener getPushReportListener() {
        return reportListener;
    }

    static String getAppId() {
        return APP_ID;
    }

    static String getAccessKey() {
        return ACCESS_KEY;
    }

    /**
     * Empty ids are ignored. The id is persisted only when a different non-empty id was already
     * held, so the first id set in a process is kept in memory only: null to "a" just stores "a",
     * then "a" to "b" also saves "b".
     */
    static void setDeviceId(String deviceId, Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            if (!TextUtils.isEmpty(DEVICE_ID) && !deviceId.equals(DEVICE_ID)) {
                PushUtils.saveDeviceId(context, deviceId);
            }
            DEVICE_ID = deviceId;
        }
    }

    static String getDeviceId() {
        return DEVICE_ID;
    }

    /**
     * Returns an empty string when no ExtraInfoCallback is set.
     */
    static String getOmgId() {
        if (extraInfoCallback != null) {
            return extraInfoCallback.getOmgId();
        }
        return "";
    }

    /**
     * Pushes are allowed by default when no callback is set.
     */
    static boolean isAllowPush() {
        if (extraInfoCallback != null) {
            return extraInfoCallback.isAllowPush();
        }
        return true;
    }

    /**
     * Also defaults to true without a callback.
     */
    static boolean isAllowOperatePush() {
        if (extraInfoCallback != null) {
            return extraInfoCallback.isAllowOperatePush();
        }
        return true;
    }

    /**
     * Returns 0 when no callback is set.
     */
    static int getNotificationSmallIcon() {
        if (extraInfoCallback != null) {
            return extraInfoCallback.getNotificationSmallIcon();
        }
        return 0;
    }

    static long getPushInterval() {
        return PushConstants.DEFAULT_PUSH_INTERVAL;
    }

    static long getPollInterval() {
        return PushConstants.DEFAULT_POLL_INTERVAL;
    }

    static String getPollHost() {
        return PushConstants.DEFAULT_POLL_HOST;
    }

    static String getPushHost() {
        return PushConstants.DEFAULT_PUSH_HOST;
    }

    static int getPushPort() {
        return PushConstants.DEFAULT_PUSH_PORT;
    }

    static String getLaunchFrom() {
        return launchFrom;
    }

    static void setLaunchFrom(String launchFrom) {
        // Empty values are ignored, so launchFrom keeps its previous value, which starts as
        // "unKnow".
        if (!TextUtils.isEmpty(launchFrom)) {
            PushConfig.launchFrom = launchFrom;
        }
    }

    static boolean isKeepAliveEnable() {
        return keepAliveEnable;
    }

    public static void setKeepAliveEnable(boolean keepAliveEnable) {
        PushConfig.keepAliveEnable = keepAliveEnable;
    }

    static boolean isResistKillEnable() {
        return resistKillEnable;
    }

    public static void setResistKillEnable(boolean resistKillEnable) {
        PushConfig.resistKillEnable = resistKillEnable;
    }

    static boolean isBackgroundLaunch() {
        return isBackgroundLaunch;
    }

    /**
     * Enabling installs the crash handler through PushCrashMgr.init, which does nothing after its
     * first run. Setting the flag to false later does not remove the handler.
     */
    public static void setBackgroundLaunch(boolean isBackgroundLaunch) {
        PushConfig.isBackgroundLaunch = isBackgroundLaunch;
        if (isBackgroundLaunch) {
            PushCrashMgr.init();
        }
    }

    public static boolean isShowRemoteviewEnable() {
        return isShowRemoteviewEnable;
    }

    public static void setIsShowRemoteviewEnable(boolean isShowRemoteviewEnable) {
        PushConfig.isShowRemoteviewEnable = isShowRemoteviewEnable;
    }
}
