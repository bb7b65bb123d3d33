/*
 * Reads the app's manifest meta-data and builds the meta-data key names for a third-party push
 * channel. getMetaDataKeys returns the key names only, not their values; the private constructor
 * means the companion object is the only way in. Each key joins the package name, a parameter type
 * and the channel name.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal

import android.content.Context
import android.content.pm.PackageManager

import com.tencent.qqlive.modules.vb.push.impl.output.Push3rdPartyChannelEnum

internal class PushConfigUtils private constructor() {

    companion object {

        const val KEY_APP_ID = "app_id"

        const val KEY_APP_KEY = "app_key"

        const val KEY_APP_SECRET = "app_secret"

        /**
         * Falls back to an empty string when the package lookup throws NameNotFoundException, when
         * the app has no meta-data bundle, or when the key is absent. Lookup failures are logged
         * as errors rather than thrown.
         */
        fun getMetaDataValue(context: Context, key: String): String {
            var metaData: String = ""
            try {
                val appInfo = context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                metaData = appInfo.metaData?.getString(key, "") ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                LogUtils.e("getMetaDataValue error: $e")
            }
            return metaData
        }

        fun getMetaDataKeys(
            context: Context,
            channel: Push3rdPartyChannelEnum
        ): Map<String, String> {
            // Maps each of app_id, app_key and app_secret to its full meta-data key for this
            // channel.
            return mapOf(
                Pair(KEY_APP_ID, getMetaDataKey(context, KEY_APP_ID, channel.channelName)),
                Pair(KEY_APP_KEY, getMetaDataKey(context, KEY_APP_KEY, channel.channelName)),
                Pair(KEY_APP_SECRET, getMetaDataKey(context, KEY_APP_SECRET, channel.channelName))
            )
        }

        /**
         * For package com.example.app, paramType app_id and channel name X, the joined result is
         * "com.example.app.app_id.X".
         */
        private fun getMetaDataKey(context: Context, paramType: String, channelName: String): String {
            val paramList = arrayOf(
                context.packageName,
                paramType,
                channelName
            )
            return 	paramList.joinToString(".")
        }
    }
}
