/*
 * Maps an integer code to a mode: 0 gives NO_USE, 1 gives PRE_MODE and 2 gives SUB_MODE. Any other
 * code, such as -1 or 3, falls back to NO_USE.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl.newclient

fun getHttpDnsModeByCode(modeCode: Int): EHttpEngineHttpDnsMode =
    when (modeCode) {
        0 ->
            EHttpEngineHttpDnsMode.NO_USE

        1 ->
            EHttpEngineHttpDnsMode.PRE_MODE

        2 ->
            EHttpEngineHttpDnsMode.SUB_MODE

        else ->
            EHttpEngineHttpDnsMode.NO_USE
    }
