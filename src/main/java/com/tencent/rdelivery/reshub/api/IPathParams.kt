package com.tencent.rdelivery.reshub.api

/**
 * What a resource's local path is built from.
 */
interface IPathParams {
    fun getPathResId(): String

    fun getPathVersion(): Long

    fun getPathDownloadUrl(): String
}
