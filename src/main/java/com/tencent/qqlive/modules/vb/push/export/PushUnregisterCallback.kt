/*
 * Unregistration result: a data object and flag, or an error.
 */
package com.tencent.qqlive.modules.vb.push.export

public interface PushUnregisterCallback {

    public fun onSuccess(data: Any, flag: Int)

    public fun onFailure(data: Any, errorCode: Int, msg: String)
}
