/*
 * Holds the loops enclosing a node in a list used as a stack; push appends and returns this, so
 * calls can chain.
 */
package com.tencent.tdf.core.node;

import java.util.ArrayList;
import java.util.List;

/**
 * The TDF loops around a node, innermost last.
 */
public class TDFForContext {
    private final List<TDFForInfo> mStack = new ArrayList<>();

    /**
     * Only the list is new and the TDFForInfo objects are shared, so a push on the copy leaves
     * this context unchanged.
     */
    public TDFForContext shallowCopy() {
        TDFForContext copy = new TDFForContext();
        copy.mStack.addAll(mStack);
        return copy;
    }

    public TDFForContext push(TDFForInfo info) {
        mStack.add(info);
        return this;
    }

    public TDFForInfo getTopForInfo() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }
}
