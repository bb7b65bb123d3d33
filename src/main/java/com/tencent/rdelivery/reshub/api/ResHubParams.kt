package com.tencent.rdelivery.reshub.api

/**
 * The client's description sent with each resource request.
 */
class ResHubParams(
    val version: String?,
    val deviceId: String,
    val isDebug: Boolean,
    val extraParams: Map<String, String>
)
