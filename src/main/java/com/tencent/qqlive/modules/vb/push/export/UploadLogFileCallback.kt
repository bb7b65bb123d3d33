/*
 * Log upload result: a result string, or an error code and message.
 */
package com.tencent.qqlive.modules.vb.push.export

public interface UploadLogFileCallback {
    public fun onSuccess(result: String)

    public fun onFailure(errCode: Int, errMsg: String)
}
