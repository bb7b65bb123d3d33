package com.tencent.qqlive.modules.vb.logupload;

/**
 * What the app tells the log upload about itself and the device, sent with every upload.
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

    /** Largest size of one uploaded package, in bytes. */
    int getMaxSubpackage();

    String getVUId();

    String getAppName();
}
