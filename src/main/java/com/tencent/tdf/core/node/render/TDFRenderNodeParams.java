/*
 * Sorts a template node's attributes once, in the constructor, into the node id, the class list,
 * data-set pairs, static attributes and dynamic attributes. Each attribute lands in exactly one of
 * these, tested in order, and the getters return the live collections.
 */
package com.tencent.tdf.core.node.render;

import com.tencent.tdf.core.node.ITDFNodeParams;
import com.tencent.tdf.css.value.TDFAttributeValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * A rendered node's template attributes: "id", "class" (names split by spaces), "data-*" entries,
 * static attributes and dynamic ones (holding "{{ }}" expressions).
 */
public class TDFRenderNodeParams implements ITDFNodeParams {
    private final String mTagName;
    private String mNodeId = "";
    private List<String> mClassList = Collections.emptyList();
    private final Map<String, TDFAttributeValue> mStaticAttributes = new LinkedHashMap<>();
    private final Map<String, String> mDynamicAttributes = new LinkedHashMap<>();
    private final List<Pair<String, String>> mStaticDataSet = new ArrayList<>();

    public TDFRenderNodeParams(String tagName, Map<String, String> attributes) {
        mTagName = tagName;
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue() == null ? "" : entry.getValue();
            // The "{{" test comes first, so a bound id, class or data-* attribute stays dynamic
            // under its full key; for example class="{{ c }}" never reaches the class list.
            if (value.contains("{{")) {
                mDynamicAttributes.put(key, value);
            } else if ("id".equals(key)) {
                mNodeId = value;
            } else if ("class".equals(key)) {
                // Trimming and then splitting on runs of whitespace turns " a  b " into [a, b]; an
                // empty or blank value gives [""], not an empty list.
                mClassList = new ArrayList<>(Arrays.asList(value.trim().split("\\s+")));
            } else if (key.startsWith("data-")) {
                // Drops the five-character "data-" prefix, so "data-role"="x" becomes the pair
                // (role, x).
                mStaticDataSet.add(new Pair<>(key.substring(5), value));
            } else {
                mStaticAttributes.put(key, new TDFAttributeValue(value));
            }
        }
    }

    @Override
    public String tagName() {
        return mTagName;
    }

    public String getTagName() {
        return mTagName;
    }

    public String getNodeId() {
        return mNodeId;
    }

    public List<String> getClassList() {
        return mClassList;
    }

    public Map<String, TDFAttributeValue> getStaticAttributes() {
        return mStaticAttributes;
    }

    public Map<String, String> getDynamicAttributes() {
        return mDynamicAttributes;
    }

    public List<Pair<String, String>> getStaticDataSet() {
        return mStaticDataSet;
    }
}
