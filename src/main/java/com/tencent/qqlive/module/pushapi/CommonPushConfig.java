package com.tencent.qqlive.module.pushapi;

/**
 * The push module's settings as a host hands them to PushConfig.initConfig: app id and access key,
 * the long-connection and polling addresses, and the heartbeat and polling intervals (ms).
 */
public interface CommonPushConfig {
    String getAppId();

    String getAccessKey();

    String getPushHost();

    int getPushPort();

    String getPollHost();

    int getPollPort();

    long getPushInterval();

    long getPollInterval();
}
