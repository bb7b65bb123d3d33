/*
 * Holds the settings that TDDiag.initialize passes to the core, and they are filled only through
 * Builder. Builder writes into a single TDDiagConfig and returns that same object from build after
 * checking the required fields.
 */
package com.tencent.tddiag

import com.tencent.tddiag.protocol.DeviceInfoAdapter
import com.tencent.tddiag.protocol.LoggerAdapter

class TDDiagConfig {

    /**
     * Reading this lateinit property before it is set throws, which is why build checks that it is
     * initialized.
     */
    lateinit var appId: String

    lateinit var appKey: String

    /**
     * This field is optional and stays null unless setAppVersion is called.
     */
    var appVersion: String? = null

    lateinit var loggerAdapter: LoggerAdapter

    lateinit var deviceInfoAdapter: DeviceInfoAdapter

    class Builder {

        /**
         * build returns this same instance, so calling a setter after build still changes the
         * config that was already returned.
         */
        private val config = TDDiagConfig()

        fun setAppId(appId: String): Builder {
            config.appId = appId
            return this
        }

        fun setAppKey(appKey: String): Builder {
            config.appKey = appKey
            return this
        }

        fun setAppVersion(appVersion: String): Builder {
            config.appVersion = appVersion
            return this
        }

        fun setLoggerAdapter(loggerAdapter: LoggerAdapter): Builder {
            config.loggerAdapter = loggerAdapter
            return this
        }

        fun setDeviceInfoAdapter(deviceInfoAdapter: DeviceInfoAdapter): Builder {
            config.deviceInfoAdapter = deviceInfoAdapter
            return this
        }

        fun build(): TDDiagConfig {
            // The checks run in order and the first missing field wins. For example, if neither
            // appId nor appKey is set, the message is "appId must set".
            if (!config::appId.isInitialized) {
                throw IllegalStateException("appId must set")
            }
            if (!config::appKey.isInitialized) {
                throw IllegalStateException("appKey must set")
            }
            if (!config::loggerAdapter.isInitialized) {
                throw IllegalStateException("loggerAdapter must set")
            }
            if (!config::deviceInfoAdapter.isInitialized) {
                // The device adapter is optional: when it is not set, an anonymous implementation
                // that only uses the interface's default members is filled in.
                config.deviceInfoAdapter = object : DeviceInfoAdapter {}
            }
            return config
        }
    }
}
