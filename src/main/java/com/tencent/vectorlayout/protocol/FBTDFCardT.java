package com.tencent.vectorlayout.protocol;

/**
 * Mutable object form of FBTDFCard, used by pack and unpack.
 */
@SuppressWarnings("unused")
public class FBTDFCardT {
  private String name;
  private FBTDFNodeT root;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public FBTDFNodeT getRoot() {
    return root;
  }

  public void setRoot(FBTDFNodeT root) {
    this.root = root;
  }
}
