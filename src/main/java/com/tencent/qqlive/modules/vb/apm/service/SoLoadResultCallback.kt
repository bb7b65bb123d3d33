/*
 * A reply that can be written as a lambda; it carries the loaded names, or null.
 */
package com.tencent.qqlive.modules.vb.apm.service

fun interface SoLoadResultCallback {
    fun onLoadFinish(loadedSoList: MutableList<String>?)
}
