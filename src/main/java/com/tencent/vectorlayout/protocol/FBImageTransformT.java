/*
 * Holds the image-transform settings as object trees for pack and unpack: a focus point whose x
 * and y are attributes, and a blur radius attribute.
 */
package com.tencent.vectorlayout.protocol;

/**
 * Mutable object form of FBImageTransform, used by pack and unpack.
 */
@SuppressWarnings("unused")
public class FBImageTransformT {
  private FBPointValueT focusCenter;
  private FBAttributeT blurRadius;

  public FBPointValueT getFocusCenter() {
    return focusCenter;
  }

  public void setFocusCenter(FBPointValueT focusCenter) {
    this.focusCenter = focusCenter;
  }

  public FBAttributeT getBlurRadius() {
    return blurRadius;
  }

  public void setBlurRadius(FBAttributeT blurRadius) {
    this.blurRadius = blurRadius;
  }
}
