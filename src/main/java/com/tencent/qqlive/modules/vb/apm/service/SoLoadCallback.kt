/*
 * A hook that can be written as a lambda; it receives names and a SoLoadResultCallback to answer
 * through.
 */
package com.tencent.qqlive.modules.vb.apm.service

fun interface SoLoadCallback {
    fun onLoadSo(soList: List<String>, resultCallback: SoLoadResultCallback)
}
