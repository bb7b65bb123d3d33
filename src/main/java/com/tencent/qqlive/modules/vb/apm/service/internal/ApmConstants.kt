/*
 * Defines the string keys that name each APM plugin and collects most of them into a list for code
 * that needs to walk every plugin.
 */
package com.tencent.qqlive.modules.vb.apm.service.internal

/**
 * APM相关常量定义
 * 包含插件名称常量
 */
object ApmConstants {
    
    const val PLUGIN_FD: String = "fd"
    
    const val PLUGIN_JAVA_MEMORY_CELLING: String = "javaMemoryCelling"
    
    const val PLUGIN_JAVA_MEMORY_LEAK: String = "javaMemoryLeak"
    
    const val PLUGIN_NATIVE_MEMORY: String = "nativeMemory"
    
    const val PLUGIN_NATIVE_MEMORY_32: String = "nativeMemory32"

    const val PLUGIN_NATIVE_MEMORY_64: String = "nativeMemory64"
    
    const val PLUGIN_DROP_FRAME: String = "dropFrame"
    
    const val PLUGIN_LOOPER_STACK: String = "looperStack"
    
    const val PLUGIN_IO: String = "io"
    
    const val PLUGIN_DB: String = "db"
    
    const val PLUGIN_BATTERY: String = "battery"

    const val PLUGIN_BIG_BITMAP: String = "bigBitmap"

    /**
     * Holds ten of the twelve keys, in declaration order; the 32-bit and 64-bit native memory keys
     * are not in it, so anything iterating this list never sees them.
     */
    val allPluginNames = listOf(
        PLUGIN_FD,
        PLUGIN_JAVA_MEMORY_CELLING,
        PLUGIN_JAVA_MEMORY_LEAK,
        PLUGIN_NATIVE_MEMORY,
        PLUGIN_DROP_FRAME,
        PLUGIN_LOOPER_STACK,
        PLUGIN_IO,
        PLUGIN_DB,
        PLUGIN_BATTERY,
        PLUGIN_BIG_BITMAP
    )
}
