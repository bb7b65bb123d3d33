/*
 * Describes one node of a parsed card layout: its type, its properties, flow statements for list
 * and condition control, child nodes and per-property modifier flags.
 */
package com.tencent.vectorlayout.core.node.input;

import java.util.List;
import java.util.Map;

public interface IVLCardNodeInfo {
    String getType(); // 节点类型

    Map<String, String> getProperty(); // 节点属性，包括样式属性

    Map<String, String> getFlowStatement(); // 节点控制语句，用于列表/条件的控制语句，key 为属性名，value 为表达式

    List<IVLCardNodeInfo> getChildNodeList();

    int getPropertyModifier(String propertyKey); // 属性修饰标记
}
