package com.tencent.vectorlayout.protocol;

/**
 * Mutable object form of FBAttribute, used by pack and unpack.
 */
@SuppressWarnings("unused")
public class FBAttributeT {
  private int kind;
  private String value;

  public int getKind() {
    return kind;
  }

  public void setKind(int kind) {
    this.kind = kind;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
