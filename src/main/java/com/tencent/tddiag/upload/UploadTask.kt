/*
 * Holds the state of one upload task as a plain data holder with no behaviour of its own.
 * Properties marked @Transient get a transient JVM backing field, so serializers that honour that
 * modifier skip them, and only the @JvmField values (ids, keys, labels, timestamps, client info)
 * would survive a round trip.
 */
package com.tencent.tddiag.upload

import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.TmpCosSecretInfo
import com.tencent.tddiag.protocol.UploadListener

class UploadTask {
    /**
     * Runtime-only: on a restored task this and the other transient fields are back at their
     * defaults, so code using such a task cannot rely on them.
     */
    @Transient
    var listener: UploadListener? = null
    @JvmField
    var taskKey: String? = null

    @JvmField
    var taskId: Long = 0
    @Transient
    var zipSize: Long = 0
    @JvmField
    var retryCount: Int = 0
    @JvmField
    var label: String? = null
    @JvmField
    var extraInfo: String? = null
    @JvmField
    var summary: String? = null

    @JvmField
    var uploadType: Int = 0
    @JvmField
    var url: String? = null
    @JvmField
    var objectKey: String? = null
    @JvmField
    var uploadId: String? = null

    @Transient
    var partCount: Int = 0
    @Transient
    var tmpPath: String? = null
    @Transient
    var urlPrefix: String? = null
    @Transient
    var etagList: Array<String?>? = null
    @JvmField
    var clientInfo: ClientInfo? = null

    @JvmField
    var startTimestamp: Long = 0
    @JvmField
    var endTimestamp: Long = 0
    @Transient
    var packStartTime: Long = 0
    @Transient
    var uploadStartTime: Long = 0
    @Transient
    var finishStartTime: Long = 0

    @JvmField
    var zipName: String? = null
    @JvmField
    var extraPathList: List<String>? = null
    @Transient
    var ticket: TmpCosSecretInfo? = null
}
