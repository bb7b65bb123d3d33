/*
 * Node info that carries only a type: it has no children, properties or flow statements and
 * reports modifier 0 for every key, so code that walks it finds nothing below or on it.
 */
package com.tencent.vectorlayout.core.node.input;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VNEmptyPageNodeInfo implements IVLCardNodeInfo {

    protected String mType;

    public VNEmptyPageNodeInfo(String type) {
        mType = type;
    }

    @Override
    public List<IVLCardNodeInfo> getChildNodeList() {
        // The shared empty collections are immutable, so a caller that tries to add to them gets
        // an UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public Map<String, String> getFlowStatement() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, String> getProperty() {
        return Collections.emptyMap();
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public int getPropertyModifier(String propertyKey) {
        return 0;
    }
}
