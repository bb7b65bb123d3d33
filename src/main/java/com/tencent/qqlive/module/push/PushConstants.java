package com.tencent.qqlive.module.push;

/**
 * 长连接推送的常量：配置存储名及其键，以及由 PushConfig 按业务配置改写的默认地址和间隔
 */
class PushConstants {
    static final String PrefsName = "push_config";

    static final String DEVICE_ID = "device_id";
    static final String APP_ID = "app_id";
    static final String ACCESS_KEY = "access_key";
    static final String HEART_HOST = "heart_host";
    static final String HEART_PORT = "heart_port";
    static final String POLL_HOST = "poll_host";
    static final String POLL_PORT = "poll_port";

    /** Set from the business config in PushConfig; no address before that. */
    static String DEFAULT_PUSH_HOST = "";
    static int DEFAULT_PUSH_PORT = 0;
    static String DEFAULT_POLL_HOST = "";

    /** Heartbeat and polling intervals in milliseconds, until the config sets them. */
    static long DEFAULT_PUSH_INTERVAL = 5 * 60 * 1000L;
    static long DEFAULT_POLL_INTERVAL = 10 * 60 * 1000L;

    private PushConstants() {
    }
}
