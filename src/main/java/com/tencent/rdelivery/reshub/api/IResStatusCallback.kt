package com.tencent.rdelivery.reshub.api

/**
 * The end of a resource fetch: the resource on success, or an error code and message.
 */
interface IResStatusCallback {
    fun onComplete(isSuccess: Boolean, res: IRes?, errorCode: Int, errorMessage: String?)
}
