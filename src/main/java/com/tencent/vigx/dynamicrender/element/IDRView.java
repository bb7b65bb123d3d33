package com.tencent.vigx.dynamicrender.element;

/**
 * The platform view that shows a root element tree.
 */
public interface IDRView {
    /** Redraws the tree. */
    void invalidateTree();
}
