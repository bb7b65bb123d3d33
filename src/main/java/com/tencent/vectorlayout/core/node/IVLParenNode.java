/*
 * Lets a parent node report where a child node's view sits.
 */
package com.tencent.vectorlayout.core.node;

public interface IVLParenNode {

    int indexOfChildView(IVLNode childNode);
}
