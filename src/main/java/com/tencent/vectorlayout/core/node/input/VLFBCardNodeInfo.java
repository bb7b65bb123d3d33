/*
 * Copies a FlatBuffers template node, and recursively its whole subtree, into maps and lists at
 * construction. The getters then return this stored state. Attributes whose key starts with "vl:"
 * become flow statements and the rest become properties; each keeps the attribute's kind as its
 * modifier.
 */
package com.tencent.vectorlayout.core.node.input;

import com.tencent.vectorlayout.protocol.FBAttribute;
import com.tencent.vectorlayout.protocol.FBKeyAttribute;
import com.tencent.vectorlayout.protocol.FBTDFNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A template node read from a card's FlatBuffers: the tag is its type, attributes named "vl:..."
 * are its flow statements and the others its properties; an attribute's kind is its modifier.
 */
public class VLFBCardNodeInfo implements IVLCardNodeInfo {
    private final String mType;
    /**
     * Linked maps keep the attributes in source order.
     */
    private final Map<String, String> mProperty = new LinkedHashMap<>();
    private final Map<String, String> mFlowStatement = new LinkedHashMap<>();
    /**
     * Covers keys from both maps, so a flow statement also has a modifier.
     */
    private final Map<String, Integer> mModifiers = new HashMap<>();
    private final List<IVLCardNodeInfo> mChildren = new ArrayList<>();

    public VLFBCardNodeInfo(FBTDFNode node) {
        mType = node.tagName() == null ? "" : node.tagName();
        for (int i = 0; i < node.attributesLength(); i++) {
            FBKeyAttribute attribute = node.attributes(i);
            FBAttribute value = attribute.value();
            String key = attribute.key();
            // An attribute with no key is skipped and gets neither a value nor a modifier.
            if (key == null) {
                continue;
            }
            // A missing value or missing text becomes "", so the maps never hold null. A repeated
            // key replaces the earlier value and modifier.
            String text = value == null || value.value() == null ? "" : value.value();
            (key.startsWith("vl:") ? mFlowStatement : mProperty).put(key, text);
            mModifiers.put(key, value == null ? 0 : value.kind());
        }
        for (int i = 0; i < node.childrenLength(); i++) {
            // Recursion builds the full child subtree now, not on demand.
            mChildren.add(new VLFBCardNodeInfo(node.children(i)));
        }
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public Map<String, String> getProperty() {
        return mProperty;
    }

    @Override
    public Map<String, String> getFlowStatement() {
        return mFlowStatement;
    }

    @Override
    public List<IVLCardNodeInfo> getChildNodeList() {
        return mChildren;
    }

    @Override
    public int getPropertyModifier(String propertyKey) {
        Integer modifier = mModifiers.get(propertyKey);
        // An unknown key gives 0, the same as an attribute with no value.
        return modifier == null ? 0 : modifier;
    }
}
