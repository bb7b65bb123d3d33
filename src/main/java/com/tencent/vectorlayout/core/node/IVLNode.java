/*
 * Contract for a node in a layout tree. A node links to a parent and a root, exposes its widget
 * and loop context, and runs render steps that expand the node tree, evaluate expressions, build
 * widgets and apply properties.
 */
package com.tencent.vectorlayout.core.node;

import com.tencent.vectorlayout.core.root.VLNodeRootImpl;
import com.tencent.vectorlayout.core.widget.IVLWidget;
import com.tencent.vectorlayout.data.keypath.VLForContext;

public interface IVLNode {

    /**
     * Reason flags for performRefreshNode. Each is a distinct power of two (1, 2, 4, 8), so
     * several can be ORed together.
     */
    int REFRESH_REASON_RPX = 1;
    int REFRESH_REASON_DP = 1 << 1;
    int REFRESH_REASON_PT = 1 << 2;
    int REFRESH_REASON_OTHER = 1 << 3;

    void attachRoot(VLNodeRootImpl root);

    String getNodeID();

    String getNodeType();

    IVLNode getParentNode();

    VLNodeRootImpl getRoot();

    VLForContext getVLForContext();

    IVLWidget getVLWidget();

    void performApplyPropertyToWidgetTree();

    void performCalculateNodeTreeExpression();

    void performDetachNode();

    void performExpandNodeTree();

    void performExpandWidgetTree(int generation);

    void performRefreshNode(int refreshReason, boolean force);

    void release();
}
