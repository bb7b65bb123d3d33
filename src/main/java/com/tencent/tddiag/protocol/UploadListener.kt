// Replacement for the log-diagnosis SDK's upload callback (outside SDK).
package com.tencent.tddiag.protocol

interface UploadListener {
    fun onSuccess(taskId: Long, url: String?)

    fun onFailure(taskId: Long, code: Int, message: String?)
}
