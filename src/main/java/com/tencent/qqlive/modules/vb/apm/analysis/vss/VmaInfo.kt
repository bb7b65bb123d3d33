/*
 * Holds one parsed address range from the process memory map, printed as JSON.
 */
package com.tencent.qqlive.modules.vb.apm.analysis.vss

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class VmaInfo {
    @SerializedName("start_addr")
    var startAddr: Long = 0

    @SerializedName("end_addr")
    var endAddr: Long = 0

    /**
     * Stored separately; parseVmaInfo sets it to end address minus start address.
     */
    @SerializedName("vma_size")
    var vmaSize: Long = 0

    @SerializedName("vma_name")
    var vmaName: String? = null

    companion object {
        var gson = Gson()
    }

    override fun toString(): String {
        return gson.toJson(this)
    }
}
