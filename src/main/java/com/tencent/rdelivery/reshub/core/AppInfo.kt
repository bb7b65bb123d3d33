/*
 * Holds an app's identity and delivery settings and exposes them through IAppInfo; target defaults
 * to AndroidApp and env to "online", while appKey has no interface getter.
 */
package com.tencent.rdelivery.reshub.core

import com.tencent.rdelivery.reshub.api.IAppInfo
import com.tencent.rdelivery.reshub.api.TargetType

class AppInfo(
    val appId: String,
    val appKey: String,
    val target: TargetType = TargetType.AndroidApp,
    val env: String = "online"
) : IAppInfo {
    override fun appId(): String {
        return appId
    }

    override fun env(): String {
        return env
    }

    override fun target(): TargetType {
        return target
    }
}
