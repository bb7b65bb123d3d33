/*
 * Holds the push SDK's app credentials and the host and port of the push and polling servers.
 * Instances come from Builder.build, which copies whatever was set, so values never set stay null
 * or 0. The getters are package-private, so only code in this package reads the settings.
 */
package com.tencent.qqlive.module.push;

import android.text.TextUtils;

/**
 * 推送SDK配置项
 */
public class Config {

    private String appId;
    private String accessKey;
    private String pushHost;
    private int pushPort;
    private String pollHost;
    private int pollPort;

    // 外部构造无效，需要通过Builder组装必要参数
    Config() {
    }

    String getAppId() {
        return appId;
    }

    String getAccessKey() {
        return accessKey;
    }

    String getPushHost() {
        return pushHost;
    }

    int getPushPort() {
        return pushPort;
    }

    String getPollHost() {
        return pollHost;
    }

    int getPollPort() {
        return pollPort;
    }

    /**
     * Settings can be given in any order and each setter returns the builder for chaining. build
     * can be called more than once, each time creating a new Config from the current values.
     */
    public static class Builder {
        private String appId;
        private String accessKey;
        private String pushHost;
        private int pushPort;
        private String pollHost;
        private int pollPort;

        /**
         * 设置appId及其对应的accessKey
         * @param appId 应用ID
         * @param accessKey 应用对应的accessKey
         * @return Builder
         */
        public Builder setAppKey(String appId, String accessKey) {
            this.appId = appId;
            // 当accessKey为空的时候，默认使用appId作为其值
            this.accessKey = TextUtils.isEmpty(accessKey) ? appId : accessKey;
            return this;
        }

        /**
         * 推送服务器host
         * @param host 服务器host
         * @param port 服务器端口
         * @return Builder
         */
        public Builder setPushHost(String host, int port) {
            // Host and port are always set together; a later call replaces both.
            this.pushHost = host;
            this.pushPort = port;
            return this;
        }

        /**
         * 轮询服务器host
         * @param host 服务器host
         * @param port 服务器端口
         * @return Builder
         */
        public Builder setPollHost(String host, int port) {
            this.pollHost = host;
            this.pollPort = port;
            return this;
        }

        /**
         * Nothing is validated here, so a missing appId or host is carried into the Config as null
         * and a missing port as 0.
         */
        public Config build() {
            Config config = new Config();
            config.appId = appId;
            config.accessKey = accessKey;
            config.pollPort = pollPort;
            config.pollHost = pollHost;
            config.pushHost = pushHost;
            config.pushPort = pushPort;
            return config;
        }
    }
}
