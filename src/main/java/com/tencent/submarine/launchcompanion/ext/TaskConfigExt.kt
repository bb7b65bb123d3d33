/*
 * Reads a tab's JSON config string through TabManagerHelper and extracts a display style and an
 * on/off switch, falling back to defaults when the string is empty or cannot be parsed.
 */
package com.tencent.submarine.launchcompanion.ext

import com.tencent.submarine.business.tab.manager.TabManagerHelper
import com.tencent.submarine.launchcompanion.BaseLaunchCompanionTask
import org.json.JSONException
import org.json.JSONObject

private const val TAB_CONFIG_DEFAULT_STYLE = "default"

private const val TAB_CONFIG_STYLE = "style"

private const val TAB_CONFIG_SWITCH = "switch"

fun BaseLaunchCompanionTask.getConfigStyle(tabKey: String): String {
    val config = TabManagerHelper.getConfigString(tabKey)
    var style = TAB_CONFIG_DEFAULT_STYLE
    if (!config.isNullOrEmpty()) {
        try {
            val jsonObject = JSONObject(config)
            // getString throws when the key is missing, and the catch then keeps the default
            // style.
            val s = jsonObject.getString(TAB_CONFIG_STYLE)
            if (s.isNotEmpty()) {
                style = s
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    return style
}

fun BaseLaunchCompanionTask.isToggleOn(tabKey: String): Boolean {
    val config = TabManagerHelper.getConfigString(tabKey)
    if (config.isNullOrEmpty()) {
        return true
    }
    var switchFlag = true
    try {
        val jsonObject = JSONObject(config)
        // Only the value 1 turns the switch on; a missing or non-integer key throws and leaves it
        // on.
        switchFlag = jsonObject.getInt(TAB_CONFIG_SWITCH) == 1
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    return switchFlag
}
