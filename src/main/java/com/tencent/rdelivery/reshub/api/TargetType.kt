package com.tencent.rdelivery.reshub.api

/**
 * Which kind of client asks for resources.
 */
enum class TargetType {
    AndroidApp,
    AndroidMiniProgram
}
