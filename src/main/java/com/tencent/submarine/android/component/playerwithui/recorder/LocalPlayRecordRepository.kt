/*
 * Keeps two records in memory: current, replaced on every progress tick, and last, read once from
 * SharedPreferences and cached. Only saveLocalPlayRecord writes to disk, and only when a current
 * record exists. getLastPlayRecord loads on first use if prefetch was not called.
 * clearLastPlayRecord empties the cache and wipes the stored keys.
 */
package com.tencent.submarine.android.component.playerwithui.recorder

import android.content.Context
import com.tencent.submarine.basic.basicapi.BasicApplication

/**
 * The local play record: the recorder keeps the playing video's place here, the home page saves
 * it when the app exits and reads it back (prefetched) on the next launch to continue playing.
 */
object LocalPlayRecordRepository {
    private const val PREFS = "local_play_record"
    private const val KEY_CID = "cid"
    private const val KEY_VID = "vid"
    private const val KEY_POS = "pos"

    @Volatile
    private var current: LocalPlayRecord? = null

    @Volatile
    private var last: LocalPlayRecord? = null

    @Volatile
    private var prefetched = false

    /**
     * Null when the app context is unavailable; saves, loads and clears then do nothing.
     */
    private fun prefs() = BasicApplication.getAppContext()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun updateCurrentRecord(cid: String?, vid: String?, pos: Long) {
        current = LocalPlayRecord(cid, vid, pos)
    }

    fun saveLocalPlayRecord() {
        val record = current ?: return
        prefs()?.edit()
            ?.putString(KEY_CID, record.cid)
            ?.putString(KEY_VID, record.vid)
            ?.putLong(KEY_POS, record.pos)
            ?.apply()
    }

    fun prefetchLastPlayRecord() {
        last = load()
        prefetched = true
    }

    fun getLastPlayRecord(): LocalPlayRecord? {
        if (!prefetched) {
            prefetchLastPlayRecord()
        }
        return last
    }

    fun clearLastPlayRecord() {
        last = null
        // Marked as prefetched so a later get returns null instead of reloading.
        prefetched = true
        prefs()?.edit()?.clear()?.apply()
    }

    private fun load(): LocalPlayRecord? {
        val prefs = prefs() ?: return null
        val cid = prefs.getString(KEY_CID, null)
        val vid = prefs.getString(KEY_VID, null)
        // A stored record needs a cid or a vid; with both empty, the position is ignored and no
        // record is returned.
        if (cid.isNullOrEmpty() && vid.isNullOrEmpty()) {
            return null
        }
        return LocalPlayRecord(cid, vid, prefs.getLong(KEY_POS, 0L))
    }
}
