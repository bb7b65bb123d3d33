/*
 * No-op I3rdPartyPushConfig: calling config changes no push setting.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal.thirdparty

import android.content.Context

class DefaultPushConfig : I3rdPartyPushConfig {
    override fun config(context: Context) {
    }

}
