/*
 * Device registration result: a token and flag, or an error.
 */
package com.tencent.qqlive.modules.vb.push.export

public interface PushRegisterCallback {

    public fun onSuccess(token: String, flag: Int)

    public fun onFailure(data: Any, errorCode: Int, msg: String)
}
