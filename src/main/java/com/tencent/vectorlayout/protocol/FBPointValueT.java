package com.tencent.vectorlayout.protocol;

/**
 * Mutable object form of FBPointValue, used by pack and unpack.
 */
@SuppressWarnings("unused")
public class FBPointValueT {
  private FBAttributeT x;
  private FBAttributeT y;

  public FBAttributeT getX() {
    return x;
  }

  public void setX(FBAttributeT x) {
    this.x = x;
  }

  public FBAttributeT getY() {
    return y;
  }

  public void setY(FBAttributeT y) {
    this.y = y;
  }
}
