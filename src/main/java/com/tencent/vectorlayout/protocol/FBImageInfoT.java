/*
 * A mutable, detached copy of an image description. FBImageInfo.unpackTo fills it from a buffer
 * and FBImageInfo.pack reads it back through its getters. A null field means the value is absent:
 * pack maps null to offset 0, and unpackTo writes null when the buffer lacks the field.
 */
package com.tencent.vectorlayout.protocol;

@SuppressWarnings("unused")
public class FBImageInfoT {

  /**
   * Each field holds an unpacked child object rather than a buffer view, so it stays valid after
   * the source ByteBuffer is released or reused.
   */
  private FBAttributeT src;
  private FBAttributeT placeholder;
  private FBAttributeT tintColor;
  private FBAttributeT shapeType;
  private FBAttributeT scaleType;
  private FBImageTransformT transform;
  private FBAttributeT extraInfo;

  public FBAttributeT getSrc() {
    return src;
  }

  public void setSrc(FBAttributeT src) {
    this.src = src;
  }

  public FBAttributeT getPlaceholder() {
    return placeholder;
  }

  public void setPlaceholder(FBAttributeT placeholder) {
    this.placeholder = placeholder;
  }

  public FBAttributeT getTintColor() {
    return tintColor;
  }

  public void setTintColor(FBAttributeT tintColor) {
    this.tintColor = tintColor;
  }

  public FBAttributeT getShapeType() {
    return shapeType;
  }

  public void setShapeType(FBAttributeT shapeType) {
    this.shapeType = shapeType;
  }

  public FBAttributeT getScaleType() {
    return scaleType;
  }

  public void setScaleType(FBAttributeT scaleType) {
    this.scaleType = scaleType;
  }

  public FBImageTransformT getTransform() {
    return transform;
  }

  public void setTransform(FBImageTransformT transform) {
    this.transform = transform;
  }

  public FBAttributeT getExtraInfo() {
    return extraInfo;
  }

  public void setExtraInfo(FBAttributeT extra_info) {
    this.extraInfo = extra_info;
  }

}
