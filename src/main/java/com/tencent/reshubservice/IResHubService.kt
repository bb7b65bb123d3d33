package com.tencent.reshubservice

import com.tencent.raft.raftannotation.RService
import com.tencent.rdelivery.reshub.api.IRes
import com.tencent.rdelivery.reshub.api.IResStatusCallback

/**
 * The resource hub as an app service: fetch a resource's latest version, or read the one on the device.
 */
@RService(process = "ALL", scope = "Singleton")
interface IResHubService {
    fun loadLatestResource(resId: String, callback: IResStatusCallback)

    fun getLocalLatestResource(resId: String): IRes?
}
