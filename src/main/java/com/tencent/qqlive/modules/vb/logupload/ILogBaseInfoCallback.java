package com.tencent.qqlive.modules.vb.logupload;

/**
 * The device, account and app fields that a log upload carries, supplied by the app.
 */
public interface ILogBaseInfoCallback {
    String getVersionName();

    int getLogType();

    String getQIMEI();

    String getGUID();

    String getAndroidId();

    String getOMGID();

    String getQQUin();

    String getQQOpenId();

    String getBucketId();

    String getAndroidVersion();

    String isSDCardExist();

    String getNetWorkType();

    String getTVKCurrentVersion();

    int getMaxSubpackage();

    String getVUId();

    String getAppName();
}
