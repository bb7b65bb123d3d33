package com.tencent.vectorlayout.protocol;

/**
 * Mutable object form of FBKeyAttribute, used by pack and unpack.
 */
@SuppressWarnings("unused")
public class FBKeyAttributeT {
  private String key;
  private FBAttributeT value;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public FBAttributeT getValue() {
    return value;
  }

  public void setValue(FBAttributeT value) {
    this.value = value;
  }
}
