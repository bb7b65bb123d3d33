package com.tencent.rdelivery.reshub.api

/**
 * The app a resource request is made for.
 */
interface IAppInfo {
    fun appId(): String

    fun env(): String

    fun target(): TargetType
}
