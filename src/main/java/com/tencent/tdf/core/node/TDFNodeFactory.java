/*
 * Turns a FlatBuffers template node into render-node params by collecting its tag and its
 * attributes as strings, in template order. TDFRenderNodeParams then sorts them into id, class,
 * data-* and static or dynamic entries.
 */
package com.tencent.tdf.core.node;

import com.tencent.tdf.core.node.render.TDFRenderNodeParams;
import com.tencent.vectorlayout.protocol.FBAttribute;
import com.tencent.vectorlayout.protocol.FBKeyAttribute;
import com.tencent.vectorlayout.protocol.FBTDFNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads template nodes of TDF cards.
 */
public final class TDFNodeFactory {
    private TDFNodeFactory() {
    }

    /** The params of a FlatBuffers template node, or null for a node without a tag. */
    public static ITDFNodeParams createNodeParams(FBTDFNode fbNode) {
        String tagName = fbNode.tagName();
        if (tagName == null || tagName.isEmpty()) {
            return null;
        }
        Map<String, String> attributes = new LinkedHashMap<>();
        for (int i = 0; i < fbNode.attributesLength(); i++) {
            FBKeyAttribute attribute = fbNode.attributes(i);
            FBAttribute value = attribute.value();
            // Attributes without a key are dropped, and a key without a value maps to null, which
            // TDFRenderNodeParams reads as an empty string. A repeated key keeps its last value at
            // its first position.
            if (attribute.key() != null) {
                attributes.put(attribute.key(), value == null ? null : value.value());
            }
        }
        return new TDFRenderNodeParams(tagName, attributes);
    }
}
