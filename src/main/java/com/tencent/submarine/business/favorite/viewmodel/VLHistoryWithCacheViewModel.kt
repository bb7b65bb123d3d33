/*
 * Serves pages of watch records to the history card's script from a snapshot list and a read
 * position. loadFirstPage resets both, loadNextPage moves the position forward, and deleteItems
 * removes records from the snapshot while keeping the position pointing at the first record not
 * yet sent.
 */
package com.tencent.submarine.business.favorite.viewmodel

import androidx.lifecycle.ViewModel
import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord
import com.tencent.submarine.business.favorite.api.IVLHistoryJsApi
import com.tencent.submarine.business.watchrecord.WatchRecordServer
import com.tencent.submarine.vectorlayout.jsapi.VLUtils
import com.tencent.vectorlayout.scripting.ScriptValue
import org.json.JSONArray
import org.json.JSONObject

/**
 * Pages through the local watch records for the history card. The first page takes a fresh copy
 * of the records (the cache); next pages read on from it. Answers are JSON {"list", "hasMore"}.
 */
class VLHistoryWithCacheViewModel : ViewModel(), IVLHistoryJsApi {
    /**
     * Snapshot taken by loadFirstPage; paging and deletion work on it, not on the live records.
     */
    private var cache: List<VBWatchRecord> = emptyList()
    /**
     * How many cache entries have already gone to the script; the next page starts here.
     */
    private var loaded = 0

    override fun loadFirstPage(json: JSONObject?, callback: ScriptValue?) {
        cache = ArrayList(WatchRecordServer.getInstance().allWatchRecords)
        loaded = 0
        loadNextPage(json, callback)
    }

    override fun loadNextPage(json: JSONObject?, callback: ScriptValue?) {
        // pageSize comes from the script and defaults to 20; e.g. 45 records with 40 sent gives
        // end 45 and hasMore false.
        val end = minOf(cache.size, loaded + (json?.optInt("pageSize", PAGE_SIZE) ?: PAGE_SIZE))
        val list = JSONArray()
        // Before any first page the cache is empty, so an empty list goes back.
        cache.subList(loaded, end).forEach { list.put(toJson(it)) }
        loaded = end
        VLUtils.callMethod(callback, JSONObject().put("list", list).put("hasMore", end < cache.size).toString())
    }

    /** json: {"recordIds": [...]} or {"deleteAll": true}; answers {"status": 0} on success, else 1. */
    override fun deleteItems(json: JSONObject?, callback: ScriptValue?) {
        val ids = json?.optJSONArray("recordIds")
        // A missing recordIds array gives an empty set.
        val idSet = (0 until (ids?.length() ?: 0)).map { ids!!.optString(it) }.toSet()
        val deleteAll = json?.optBoolean("deleteAll") ?: false
        // deleteAll picks every cached record, including those not yet paged in.
        val records = cache.filter { deleteAll || it.recordId in idSet }
        WatchRecordServer.getInstance().deleteWatchRecords(records, deleteAll) { success, _, _ ->
            if (success) {
                // Moves the read position back by the deleted records already sent: with 20 sent
                // and 3 of them deleted, loaded becomes 17, so the next page starts at the first
                // record not yet sent.
                val removedLoaded = cache.take(loaded).count { it in records }
                cache = cache.filterNot { it in records }
                loaded = minOf(loaded - removedLoaded, cache.size)
            }
            // The script is answered on failure too, and then the cache stays as it was.
            VLUtils.callMethod(callback, JSONObject().put("status", if (success) 0 else 1).toString())
        }
    }

    private fun toJson(r: VBWatchRecord): JSONObject = JSONObject().put("recordId", r.recordId)
        .put("lid", r.lid).put("cid", r.cid).put("vid", r.vid)
        .put("videoTime", r.videoTime).put("viewDate", r.viewDate)

    companion object {
        const val PAGE_SIZE = 20
    }
}
