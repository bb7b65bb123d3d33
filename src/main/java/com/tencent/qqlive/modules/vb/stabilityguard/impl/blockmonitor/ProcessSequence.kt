/*
 * Keeps a bounded list of pid-and-string records, loaded from a JSON file when constructed and
 * rewritten in full after each putData. putData updates the newest record for the current pid or
 * appends one. It then drops the oldest records beyond maxLaunch and saves, either on the calling
 * thread or on MonitorExecutor depending on sync. getData hands out the live list itself.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.blockmonitor

import android.content.Context
import android.os.Process

import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.SGLogger
import com.tencent.qqlive.modules.vb.stabilityguard.impl.utils.IOUtils

import java.io.File
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONArray
import org.json.JSONObject

const val FILE_DIR = "process_sequence"
private const val PID_KEY = "pid"
private const val ITEM_KEY = "item"

/**
 * 用来记录每次app启动，用户（或程序员）设置的自定义数据。
 */
internal class ProcessSequence(var context: Context, var name: String, var maxLaunch: Int, var sync: Boolean = false) {

    /**
     * Ordered oldest first, so trimming removes index 0; copy-on-write lets getData callers
     * iterate while putData changes it.
     */
    private val sequence: CopyOnWriteArrayList<ProcessItem> = CopyOnWriteArrayList()

    /**
     * One file per name, e.g. name "a" gives <filesDir>/process_sequence/a.
     */
    private var path: String = "${context.filesDir.absolutePath}${File.separator}${FILE_DIR}${File.separator}${name}"

    /**
     * Must stay below the path property, since initializers run in declaration order and initData
     * reads path.
     */
    init {
        initData()
    }

    @Synchronized
    fun putData(item: String?) {
        if (item.isNullOrEmpty()) {
            return
        }
        val pid = Process.myPid().toString()
        val detail = obtainItem(pid)
        if (detail == null) {
            sequence.add(ProcessItem(pid, item))
        } else {
            detail.item = item
        }
        // E.g. maxLaunch 3 with four records removes one; maxLaunch 0 or less empties the list.
        while (sequence.size > maxLaunch && sequence.size > 0) {
            sequence.removeAt(0)
        }
        saveData()
    }

    fun getData(): CopyOnWriteArrayList<ProcessItem> {
        return sequence
    }

    private fun getString(): String? {
        return IOUtils.readFilesAsString(path)
    }

    private fun initData() {
        try {
            val data = getString()
            // A missing or empty file leaves the list empty; a parse failure is logged and keeps
            // records read before it.
            if (data.isNullOrEmpty()) {
                return
            }
            val array = JSONArray(data)
            val len = array.length()
            for (i in 0 until len) {
                val t = array.optJSONObject(i)
                val pid = t?.optString(PID_KEY)
                val item = t?.optString(ITEM_KEY)
                // optString gives "" for missing keys, so only non-object elements are skipped.
                if (pid != null && item != null) {
                    sequence.add(ProcessItem(pid, item))
                }
            }
        } catch (e: Throwable) {
            SGLogger.e(TAG, e, e.message)
        }
    }

    private fun obtainItem(pid: String): ProcessItem? {
        // Scans from the end so the newest record for a repeated pid is the one updated.
        for (i in (sequence.size - 1) downTo 0) {
            val detail = sequence[i]
            if (pid == detail.pid) {
                return detail
            }
        }
        return null
    }

    private fun saveData() {
        try {
            val array = JSONArray()
            for (i in 0 until sequence.size) {
                val detail = sequence[i]
                val t = JSONObject()
                t.put(PID_KEY, detail.pid)
                t.put(ITEM_KEY, detail.item)
                array.put(t)
            }
            saveString(array.toString())
        } catch (e: Throwable) {
            SGLogger.e(TAG, e, e.message)
        }
    }

    private fun saveString(string: String) {
        // With sync set, the write happens inside putData's lock.
        if (sync) {
            IOUtils.writeStringToFile(path, string, false)
        } else {
            MonitorExecutor.execute {
                IOUtils.writeStringToFile(path, string, false)
            }
        }
    }

    internal data class ProcessItem(var pid: String, var item: String) : Serializable

    companion object {
        const val TAG = "ProcessSequence"
    }
}
