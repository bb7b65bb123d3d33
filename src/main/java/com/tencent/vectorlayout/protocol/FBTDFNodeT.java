/*
 * Holds one node of a card tree as plain objects: its tag, its key/attribute pairs and its child
 * nodes.
 */
package com.tencent.vectorlayout.protocol;

/**
 * Mutable object form of FBTDFNode, used by pack and unpack.
 */
@SuppressWarnings("unused")
public class FBTDFNodeT {
  private String tagName;
  /**
   * setAttributes and setChildren store the array they are given, so changing that array later
   * changes this node.
   */
  private FBKeyAttributeT[] attributes;
  private FBTDFNodeT[] children;

  public String getTagName() {
    return tagName;
  }

  public void setTagName(String tagName) {
    this.tagName = tagName;
  }

  public FBKeyAttributeT[] getAttributes() {
    return attributes;
  }

  public void setAttributes(FBKeyAttributeT[] attributes) {
    this.attributes = attributes;
  }

  public FBTDFNodeT[] getChildren() {
    return children;
  }

  public void setChildren(FBTDFNodeT[] children) {
    this.children = children;
  }
}
