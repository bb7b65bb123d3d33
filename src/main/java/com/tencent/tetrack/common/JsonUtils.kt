/*
 * Parses JSON text into a JSONObject without letting exceptions escape; any failure is logged and
 * turns into a default result.
 */
package com.tencent.tetrack.common

import org.json.JSONObject

class JsonUtils {
    companion object {
        private const val TAG = "JsonUtils"

        fun parseJson(json: String?): JSONObject {
            Loger.d(TAG, "-->parseJson()--1--input json:" + json)
            // Starts as an empty object, so null or malformed input returns {} instead of
            // throwing.
            var jsonEntity = JSONObject()
            try {
                jsonEntity = JSONObject(json)
            } catch (t:Throwable) {
                Loger.d(TAG, "-->parseJson()--2--Exception:" + t)
            }
            return jsonEntity
        }

        fun isEmptyOrNull(json: String?): Boolean {
            Loger.d(TAG, "-->isEmpty()--1--input json:" + json)
            // Stays true when parsing fails, so bad input counts as empty; "{}" has length 0 and
            // also gives true.
            var empty = true
            try {
                val jsonObject= JSONObject(json)
                val length = jsonObject.length()
                empty =  length<=0
            } catch (t:Throwable) {
                Loger.d(TAG, "-->isEmptyOrNull()--2--Exception:" + t)
            }
            return empty
        }
    }
}
