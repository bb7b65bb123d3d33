package com.tencent.rdelivery.reshub

/**
 * One resource as the server describes it, and where it was put on the device.
 */
class ResConfig(
    @JvmField val id: String,
    @JvmField val version: Long,
    @JvmField val downloadUrl: String,
    @JvmField val md5: String = "",
    @JvmField val noNeedUnZip: Int = 0
) {
    @JvmField
    var localPath: String? = null

    @JvmField
    var unzippedPath: String? = null
}
