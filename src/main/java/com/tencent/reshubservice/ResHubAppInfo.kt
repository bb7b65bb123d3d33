/*
 * Holds the ResHub app id, key, environment and device id that initialization reads; env starts as
 * the online value.
 */
package com.tencent.reshubservice

class ResHubAppInfo {
    /**
     * 业务侧分配的ResHub的APPID
     */
    var appId: String = ""
    /**
     * 业务侧分配的ResHub的APPKEY
     */
    var appKey: String = ""
    /**
     * ResHub环境，使用ENV_ONLINE、ENV_TEST
     */
    var env: String = ENV_ONLINE
    /**
     * 用户标识
     */
    var deviceId: String = ""

    companion object {
        const val ENV_ONLINE = "online"
        const val ENV_TEST = "test"
    }
}
