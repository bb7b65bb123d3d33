package com.tencent.tdf.develop.extension

import com.tencent.tdf.card.TDFCard
import org.json.JSONObject

/**
 * What the inspector shows of a card: its url, template name, root tag and current data.
 */
internal fun TDFCard.debugCardData(): JSONObject {
    val result = JSONObject()
    result.put("cardUrl", cardUrl)
    result.put("name", name ?: "")
    result.put("rootTag", rootNodeInfo.tagName)
    result.put("data", JSONObject(data.toString()))
    return result
}
