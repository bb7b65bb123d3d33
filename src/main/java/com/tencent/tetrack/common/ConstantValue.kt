/*
 * Holds shared compile-time constants, which are inlined where they are used.
 */
package com.tencent.tetrack.common

class ConstantValue {

    companion object {

        const val EMPTY_STRING = ""
    }
}
