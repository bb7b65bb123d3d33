/*
 * Both methods build a fresh XPath on each call and catch every evaluation error, logging it and
 * returning an empty result instead of throwing. getNodes fills a new list in document order, and
 * getValue returns the trimmed text of the first match.
 */
package com.tencent.adcore.utility;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/**
 * 旧版广告应答（XML）的读取：按路径（XPath，相对给定节点）取节点或文本。
 */
public class XmlUtils {

    public static ArrayList<Node> getNodes(Node node, String path) {
        ArrayList<Node> nodes = new ArrayList<>();
        // Null input gives an empty list, never null, so callers can loop without a check.
        if (node == null || path == null) {
            return nodes;
        }
        try {
            NodeList list = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate(path, node, XPathConstants.NODESET);
            for (int i = 0; list != null && i < list.getLength(); i++) {
                nodes.add(list.item(i));
            }
        } catch (Exception e) {
            AdLog.e("XmlUtils", "getNodes " + path + ": " + e);
        }
        return nodes;
    }

    /**
     * 路径所指节点的文本，没有时为 null。
     */
    public static String getValue(Node node, String path) {
        if (node == null || path == null) {
            return null;
        }
        try {
            // NODE yields the first match in document order, so path "item" on a node with three
            // item children returns the first one.
            Node target = (Node) XPathFactory.newInstance().newXPath().evaluate(path, node, XPathConstants.NODE);
            // The text joins all descendant text and is trimmed. A whitespace-only element gives
            // "", not null.
            return target == null ? null : target.getTextContent().trim();
        } catch (Exception e) {
            AdLog.e("XmlUtils", "getValue " + path + ": " + e);
            return null;
        }
    }
}
