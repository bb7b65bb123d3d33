/*
 * One channel's push setup, applied from a Context; the implementations here read app metadata.
 */
package com.tencent.qqlive.modules.vb.push.impl.internal.thirdparty

import android.content.Context

interface I3rdPartyPushConfig {
    fun config(context: Context)
}
