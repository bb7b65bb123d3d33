/*
 * Looks up the Meizu channel's metadata key names and passes the values they name to the XG push
 * app ID and app key setters. Each setter runs only when its key name is in the map, so a missing
 * entry leaves that setting as it was.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal.thirdparty

import android.content.Context
import com.tencent.android.tpush.XGPushConfig
import com.tencent.qqlive.modules.vb.push.impl.internal.PushConfigUtils
import com.tencent.qqlive.modules.vb.push.impl.output.Push3rdPartyChannelEnum

internal class MeiZuPushConfig : I3rdPartyPushConfig {
    override fun config(context: Context) {
        val keyMap = PushConfigUtils.getMetaDataKeys(context, Push3rdPartyChannelEnum.MEIZU)

        keyMap["app_id"]?.let { key ->
            XGPushConfig.setMzPushAppId(context, PushConfigUtils.getMetaDataValue(context, key))
        }

        keyMap["app_key"]?.let { key ->
            XGPushConfig.setMzPushAppKey(context, PushConfigUtils.getMetaDataValue(context, key))
        }
    }

}
