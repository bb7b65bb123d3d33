/*
 * Writes two diagnostic dumps for the current process: a native allocation-stack dump produced
 * through the IVBApmService obtained from RAFT, and a JSON snapshot of its virtual memory areas
 * read from /proc/<pid>/maps. dump deletes both previous output files first, then runs each
 * requested category, where a null or empty list selects both. init should run before dump so the
 * baseline map list is captured; otherwise initVmaInfo stays null. Each maps line becomes a
 * VmaInfo through parseVmaInfo, and the baseline and current lists are wrapped together in
 * VssInfo.
 */
package com.tencent.qqlive.modules.vb.apm.analysis.vss

import android.os.Process
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.tencent.qqlive.modules.vb.apm.analysis.DumpUtils
import com.tencent.qqlive.modules.vb.apm.analysis.IOUtils
import com.tencent.qqlive.modules.vb.apm.service.IVBApmService
import com.tencent.qqlive.modules.vb.apm.service.internal.Logger
import com.tencent.raft.raftframework.RAFT

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

object VssDumper {
    private const val TAG = "VssDumper"

    /**
     * Both names are resolved by DumpUtils.getDumpPath into the output files that dump replaces on
     * every call.
     */
    private const val MEMORY_INFO_PATH = "vma_info"
    private const val MALLOC_STACK_PATH = "malloc_stack"

    /**
     * Matched against the args passed to dump; a non-empty list holding neither value selects no
     * dump at all.
     */
    const val CATEGORY_STACK = "stack"
    const val CATEGORY_VMA = "vma"

    /**
     * 初始化VmaInfo
     */
    var initVmaInfo: MutableList<VmaInfo>? = null

    /**
     * 进行VMA和Stack信息的dump，输入参数控制dump哪些内容
     *
     * @param args 需要dump的那些分类
     */
    fun dump(args: List<String>?) {

        val vmaFile = File(DumpUtils.getDumpPath(MEMORY_INFO_PATH))
        val stackFile = File(DumpUtils.getDumpPath(MALLOC_STACK_PATH))

        // Old outputs are removed first so a category not requested this time leaves no stale file
        // behind.
        if (vmaFile.exists()) {
            vmaFile.delete()
        }

        if (stackFile.exists()) {
            stackFile.delete()
        }

        // 写入类型stack或者没有写入类型，都需要dump stack
        if (args == null || args.isEmpty() || args.contains(CATEGORY_STACK)) {
            dumpMallocStack(stackFile)
        }

        // 写入类型vma或者没有写入类型，都需要dump vma
        if (args == null || args.isEmpty() || args.contains(CATEGORY_VMA)) {
            dumpVmaInfo(vmaFile)
        }
    }

    /**
     * 执行memory dump，并输出到指定的文件中
     *
     * @param outFile 保存malloc信息的文件
     */
    @VisibleForTesting
    fun dumpMallocStack(outFile: File) {
        val startTime = System.currentTimeMillis()

        Log.i(TAG, "Start dump memory usage")

        // dump to temp file first
        val tempFile = File(outFile.absolutePath + "_tmp")
        // The service writes into a temp file, and only a successful result renames it onto
        // outFile.
        val result = RAFT.get(IVBApmService::class.java).dumpMemoryUsage(tempFile.absolutePath)
        if (!result) {
            // On failure outFile still gets a marker line, so a file exists for the caller either
            // way.
            outFile.writeText("Dump memory usage failed")
            Log.e(TAG, "Dump memory usage failed")
            tempFile.delete()
        } else {
            tempFile.renameTo(outFile)
        }

        // -1 in the log means no output file exists, for example when the rename did not happen.
        val contentLen = if (outFile.exists()) {
            outFile.length()
        } else {
            -1L
        }

        Log.i(
            TAG,
            "dump memory stack cost: ${System.currentTimeMillis() - startTime}, content length: $contentLen"
        )
    }

    /**
     * 执行vma全集信息的dump，并输出到指定的文件中
     *
     * @param outFile 保存vss vma全集信息的文件
     */
    @VisibleForTesting
    fun dumpVmaInfo(outFile: File) {
        val beginTime = System.currentTimeMillis()

        val vssInfo = VssInfo()
        // Baseline list from init, or null if init was never called; the current list is read
        // fresh here.
        vssInfo.initVmaList = initVmaInfo
        vssInfo.currVmaList = getVmaInfoList()

        IOUtils.writeFile(outFile, DumpUtils.gson.toJson(vssInfo))
        Logger.logger?.i(TAG, "dump vma cost: " + (System.currentTimeMillis() - beginTime))
    }

    /**
     * 解析 /proc/pid/maps 文件，无需root权限。返回解析后的虚拟内存列表
     *
     * 示例：
     * 770e000000-7710200000 rw-p 00000000 00:00 0                              [anon:ashmem_heap]
     */
    @VisibleForTesting
    fun getVmaInfoList(): MutableList<VmaInfo> {
        // 每个app的pid都是唯一的
        val procMapsPath = "/proc/" + Process.myPid() + "/maps"

        val vmaInfoList = mutableListOf<VmaInfo>()
        // Declared outside try so finally can close it even when opening or reading throws.
        var br: BufferedReader? = null
        try {
            br = BufferedReader(InputStreamReader(FileInputStream(procMapsPath)))
            var line: String? = null
            // The lambda assigns line and yields it for the null check; reading stops at end of
            // file or at the first empty line.
            while ({ line = br!!.readLine();line }() != null && line!!.isNotEmpty()) {
                val vmaInfo = parseVmaInfo(line!!)
                vmaInfoList.add(vmaInfo)
            }
        } catch (e: IOException) {
            // An IOException ends reading, and the entries parsed so far, possibly none, are still
            // returned.
            Log.e(TAG, e.message, e)
        } finally {
            IOUtils.closeQuietly(br)
        }

        return vmaInfoList
    }

    fun init() {
        // Captures the baseline map list that later dumpVmaInfo calls write beside the current
        // one.
        initVmaInfo = getVmaInfoList()
    }

    /**
     * 解析maps原始的行信息，解析出VmaInfo
     *
     * @param line 虚拟内存信息的行
     * @return 解析后的VmaInfo
     */
    @VisibleForTesting
    fun parseVmaInfo(line: String): VmaInfo {
        // Splitting on single spaces with limit 6 leaves the column padding plus the name, inner
        // spaces included, in item 5, which is trimmed next.
        val vmaItems = line.split(" ".toRegex(), 6)

        // 提取虚拟内存名字信息，示例：
        // 7f5a453000-7f5a480000 r--s 000ab000 00:0c 35004                          /data/dalvik-cache/arm/system@framework@boot.art
        // 770e000000-7710200000 rw-p 00000000 00:00 0                              [anon:ashmem_heap]
        val trimmed = vmaItems[5].trim { it <= ' ' }

        // 提取首尾地址和vma size，示例：
        // 7f5a453000-7f5a480000 r--s 000ab000 00:0c 35004                          /data/dalvik-cache/arm/system@framework@boot.art
        // 770e000000-7710200000 rw-p 00000000 00:00 0                              [anon:ashmem_heap]
        val vmaSeg = vmaItems[0].split("-".toRegex())
        // Addresses are hex without a 0x prefix: 770e000000-7710200000 gives 0x770e000000 and
        // 0x7710200000.
        val startAddr = java.lang.Long.parseLong(vmaSeg[0], 16)
        val endAddr = java.lang.Long.parseLong(vmaSeg[1], 16)

        val vmaInfo = VmaInfo()
        vmaInfo.startAddr = startAddr
        vmaInfo.endAddr = endAddr
        // The end address is exclusive, so size is a plain difference: 0x7710200000 - 0x770e000000
        // = 0x2200000, which is 35651584 bytes.
        vmaInfo.vmaSize = vmaInfo.endAddr - vmaInfo.startAddr
        vmaInfo.vmaName = trimmed
        return vmaInfo
    }
}
