/*
 * Contract for reading and editing custom parameters by key in three kinds: strings, numbers as
 * Double, and string lists. Every key and value parameter is nullable, so implementations must
 * handle null, and getNumberParam returns a non-null Double even for an absent key.
 */
package com.tencent.qqlive.modules.vb.apm.customdata

/**
 * Edits the custom fields that go with APM reports: string, number and string-array parameters.
 */
interface IApmCustomDataEditor {
    fun addStringToSequence(stringArrayParamKey: String?, value: String?): Boolean

    fun addStringToStringArrayParam(stringArrayParamKey: String?, value: String?): Boolean

    fun getNumberParam(numberParamKey: String?): Double

    fun getStringArrayParam(stringArrayParamKey: String?): List<String>?

    fun getStringParam(stringParamKey: String?): String?

    fun putNumberParam(numberParamKey: String?, value: Double): Boolean

    fun putStringParam(stringParamKey: String?, value: String?): Boolean

    fun removeStringFromStringArrayParam(stringArrayParamKey: String?, value: String?): Boolean
}
