package com.tencent.rdelivery.reshub.api

/**
 * A resource on the device: its id, version and the local file (or unzipped folder) holding it.
 */
interface IRes {
    fun getResId(): String

    fun getVersion(): Long

    fun getLocalPath(): String?

    /** Size in bytes of the downloaded file. */
    fun getSize(): Long

    fun getDownloadUrl(): String?
}
