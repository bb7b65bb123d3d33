/*
 * Copies OPPO settings from app metadata into XG push. The value named by the map's "app_key"
 * entry goes to the app ID setter, and the value named by "app_secret" goes to the app key setter.
 * If an entry is missing from the map, its setter is skipped.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal.thirdparty

import android.content.Context
import com.tencent.android.tpush.XGPushConfig
import com.tencent.qqlive.modules.vb.push.impl.internal.PushConfigUtils
import com.tencent.qqlive.modules.vb.push.impl.output.Push3rdPartyChannelEnum

class OPPOPushConfig : I3rdPartyPushConfig {
    override fun config(context: Context) {
        val keyMap = PushConfigUtils.getMetaDataKeys(context, Push3rdPartyChannelEnum.OPPO)

        keyMap["app_key"]?.let { key ->
            XGPushConfig.setOppoPushAppId(context, PushConfigUtils.getMetaDataValue(context, key))
        }

        keyMap["app_secret"]?.let { key ->
            XGPushConfig.setOppoPushAppKey(context, PushConfigUtils.getMetaDataValue(context, key))
        }
    }

}
