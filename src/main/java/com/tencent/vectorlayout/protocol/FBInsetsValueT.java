/*
 * Holds five inset attributes, one per edge plus all, each an independent reference that may be
 * left null.
 */
package com.tencent.vectorlayout.protocol;

/**
 * Mutable object form of FBInsetsValue, used by pack and unpack.
 */
@SuppressWarnings("unused")
public class FBInsetsValueT {
  private FBAttributeT top;
  private FBAttributeT left;
  private FBAttributeT bottom;
  private FBAttributeT right;
  /**
   * Nothing in this class fills the four edges from this field or derives this field from them.
   */
  private FBAttributeT all;

  public FBAttributeT getTop() {
    return top;
  }

  public void setTop(FBAttributeT top) {
    this.top = top;
  }

  public FBAttributeT getLeft() {
    return left;
  }

  public void setLeft(FBAttributeT left) {
    this.left = left;
  }

  public FBAttributeT getBottom() {
    return bottom;
  }

  public void setBottom(FBAttributeT bottom) {
    this.bottom = bottom;
  }

  public FBAttributeT getRight() {
    return right;
  }

  public void setRight(FBAttributeT right) {
    this.right = right;
  }

  public FBAttributeT getAll() {
    return all;
  }

  public void setAll(FBAttributeT all) {
    this.all = all;
  }
}
