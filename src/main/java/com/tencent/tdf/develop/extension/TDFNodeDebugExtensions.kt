/*
 * Extension functions turn a TDF node tree into plain maps and JSON for a debug client.
 * debugNodeAttributes gathers four sections, and each section is filled only for render nodes,
 * except reactive data, which every node has. debugDomData builds a nested tree: it calls itself
 * on each child through debugChildrenNode and lifts up the children of any non-render child. A
 * node's "pointer" in that tree comes from debugNodeId, so any lookup by pointer must derive the
 * id in the same way.
 */
package com.tencent.tdf.develop.extension

import android.graphics.Rect
import com.tencent.tdf.core.attribute.TDFAttributeTypes
import com.tencent.tdf.core.node.TDFNode
import com.tencent.tdf.core.node.component.TDFComponentNode
import com.tencent.tdf.core.node.render.TDFRenderNode
import com.tencent.tdf.core.node.render.TDFRenderNodeParams
import com.tencent.tdf.core.node.text.TDFTextNode
import com.tencent.vectorlayout.data.reactivity.VLJSONObject
import org.json.JSONObject

/**
 * The id is the node's hashCode as a decimal string, and debugDomData sends this same value as
 * "pointer".
 */
internal fun TDFNode.debugNodeId(): String {
    return this.hashCode().toString()
}

internal fun TDFNode.debugNodeAttributes(): Map<String, Any> {
    val result = HashMap<String, Any>()
    result["computedAttributes"] = debugComputedAttributes();
    result["dynamicProperties"] = debugDynamicProperties()
    result["reactiveData"] = debugReactiveData()
    result["dynamicDataSet"] = debugDynamicDataSet()
    return result
}

internal fun TDFNode.debugBoundsToScreen(): Rect? {
    if (this is TDFRenderNode) {
        // Bounds come from the render node's view render; any other node type gets null.
        return viewRender.getBoundsToScreen()
    }
    return null
}

internal fun TDFNode.debugReactiveData(): JSONObject {
    val dataSource = when(this) {
        is TDFComponentNode -> innerPageDataSource
        else -> cardContext.dataSource
    }
    // When there is no data source or no root object, the result is an empty JSONObject rather
    // than null. Otherwise the root is turned into a JSON string and parsed again, so the result
    // is a separate object.
    return if (dataSource?.rootJsonObject != null) {
        JSONObject(VLJSONObject.toJsonString(dataSource.rootJsonObject))
    } else {
        JSONObject()
    }
}

internal fun TDFNode.debugDynamicDataSet(): Map<String, String> {
    if (this is TDFRenderNode) {
        val result = HashMap<String, String>()
        val nodeParams = nodeInfo.params as? TDFRenderNodeParams
        // Static data-set pairs go in first so that dynamic entries with the same key replace
        // them. For example, static "a"="1" and dynamic "a"=2 give "a"="2".
        nodeParams?.staticDataSet?.let {
            it.forEach { entry ->
                result[entry.first] = entry.second
            }
        }

        renderAttribute.dynamicDataSet.forEach {
            // Dynamic values are stored as JSON strings of their final value, not as the raw
            // objects.
            result[it.key] = VLJSONObject.toJsonString(it.value.getFinalValue())
        }
        return result
    }
    return emptyMap()
}

internal fun TDFNode.debugComputedAttributes(): Map<String, Any> {
    if (this is TDFRenderNode) {
        val result = HashMap<String, Any>()
        val computedStyles = renderAttribute.computedStyles
        // Walk from the last style to the first so earlier styles take precedence
        var i = computedStyles.lastIndex
        while (i >= 0) {
            // With styles [A, B], B is put in first and A then overwrites it, so a key found in
            // both ends up with A's value.
            result.putAll(computedStyles[i--].debugAttributes(this))
        }
        return result
    }
    return emptyMap()
}

internal fun TDFNode.debugDynamicProperties(): Map<String, String> {
    if (this is TDFRenderNode) {
        val result = HashMap<String, String>()
        val nodeParams = nodeInfo.params as? TDFRenderNodeParams
        nodeParams?.staticAttributes?.let {
            for (entry in it) {
                // A null attribute or a null raw value is stored as an empty string.
                result[entry.key] = entry.value?.rawValue?: ""
            }
        }

        renderAttribute.dynamicProperties.forEach {
            // These dynamic values are written after the static attributes, so they replace any
            // static value with the same key.
            result[it.key] = VLJSONObject.toJsonString(it.value.getFinalValue())
        }
        return result
    }
    return emptyMap()
}

internal fun TDFNode.debugDomData(): Map<String, Any?> {
    val result = HashMap<String, Any?>()
    result["pointer"] = debugNodeId()
    if (this is TDFComponentNode) {
        result["tagName"] = params.componentName
    } else {
        result["tagName"] = nodeInfo.tagName
    }
    (nodeInfo.params as? TDFRenderNodeParams)?.let {
        result["id"] = it.nodeId
        result["class"] = it.classList.joinToString(" ")
    }
    if (this is TDFTextNode) {
        result["content"] = getAttributeString(TDFAttributeTypes.CONTENT.name)?: ""
    }
    // The "children" key is left out entirely when the node has no children.
    debugChildrenNode().takeIf { it.isNotEmpty() }?.let { children ->
        val childList = ArrayList<Any>()
        val iterator = children.iterator()
        while (iterator.hasNext()) {
            val child = iterator.next()
            if (child is TDFRenderNode) {
                childList.add(child.debugDomData())
            } else {
                // Non-render nodes are skipped; their children are listed in their place
                val iterator1 = child.debugChildrenNode().iterator()
                while (iterator1.hasNext()) {
                    val item = iterator1.next()
                    // Grandchildren are passed to debugDomData whatever their type, so a
                    // non-render grandchild still gets its own entry. The lifting goes down one
                    // level only.
                    childList.add(item.debugDomData())
                }
            }
        }
        result["children"] = childList
    }
    return result
}

// A component node exposes the children of its inner node when it has one
internal fun TDFNode.debugChildrenNode(): ArrayList<TDFNode> {
    return (this as? TDFComponentNode)?.innerNode?.childrenNode ?: childrenNode
}
