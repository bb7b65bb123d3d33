package com.tencent.submarine.business.favorite.api

import com.tencent.vectorlayout.scripting.ScriptValue
import org.json.JSONObject

/** Calls the history card's script makes: paging through watch records and deleting them. */
interface IVLHistoryJsApi {
    fun loadFirstPage(json: JSONObject?, callback: ScriptValue?)
    fun loadNextPage(json: JSONObject?, callback: ScriptValue?)
    fun deleteItems(json: JSONObject?, callback: ScriptValue?)
}
