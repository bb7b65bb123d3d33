package com.tencent.vectorlayout.protocol;

/**
 * Mutable object form of FBKeyCard, used by pack and unpack.
 */
@SuppressWarnings("unused")
public class FBKeyCardT {
  private String key;
  private FBTDFCardT card;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public FBTDFCardT getCard() {
    return card;
  }

  public void setCard(FBTDFCardT card) {
    this.card = card;
  }
}
