/*
 * Reads and writes a table that pairs a string key with a nested FBTDFCard, stored in FlatBuffers
 * layout in a little-endian ByteBuffer. Binding happens through getRootAsFBKeyCard or a Vector
 * element, after which key and card are resolved lazily from the bound position. unpack copies
 * both into an FBKeyCardT, recursing into the card's own unpack. pack walks the other way, packing
 * the card before the parent.
 */
package com.tencent.vectorlayout.protocol;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FBKeyCard extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_8(); }
  public static FBKeyCard getRootAsFBKeyCard(ByteBuffer _bb) { return getRootAsFBKeyCard(_bb, new FBKeyCard()); }
  /**
   * Reads the root offset at the buffer's current position and adds that position to find the
   * table start. The buffer order is forced to little-endian.
   */
  public static FBKeyCard getRootAsFBKeyCard(ByteBuffer _bb, FBKeyCard obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBKeyCard __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * The key is read from slot 4. A zero __offset means it was not written, and null is returned.
   */
  public String key() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer keyAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer keyInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  public FBTDFCard card() { return card(new FBTDFCard()); }
  /**
   * The card is in slot 6. A present card is bound through __indirect to its own table in the same
   * buffer, with no copy.
   */
  public FBTDFCard card(FBTDFCard obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createFBKeyCard(FlatBufferBuilder builder,
      int key,
      int card) {
    throw null;
  }

  public static void startFBKeyCard(FlatBufferBuilder builder) { throw null; }
  public static void addKey(FlatBufferBuilder builder, int keyOffset) { throw null; }
  public static void addCard(FlatBufferBuilder builder, int cardOffset) { throw null; }
  public static int endFBKeyCard(FlatBufferBuilder builder) {
    throw null;
  }

  /**
   * A null input returns 0. The card subtree is packed first through FBTDFCard.pack, and the key
   * argument is passed as 0.
   */
  public static int pack(FlatBufferBuilder builder, FBKeyCardT _o) {
    if (_o == null) return 0;
    if (_o.getKey() != null) {
      _o.getKey();
      throw null;
    }
    return createFBKeyCard(
      builder,
      0,
      _o.getCard() == null ? 0 : FBTDFCard.pack(builder, _o.getCard())
    );
  }
  public FBKeyCardT unpack() {
    FBKeyCardT _o = new FBKeyCardT();
    unpackTo(_o);
    return _o;
  }
  /**
   * The card is unpacked recursively into a detached object, or set to null when absent, so the
   * result no longer depends on the buffer.
   */
  public void unpackTo(FBKeyCardT _o) {
    _o.setKey(key());
    if (card() != null) {
      _o.setCard(card().unpack());
    } else {
      _o.setCard(null);
    }
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBKeyCard get(int j) { return get(new FBKeyCard(), j); }
    /**
     * Element j's reference is followed to a card-entry table. The obj overload rebinds an
     * existing instance instead of allocating a new one.
     */
    public FBKeyCard get(FBKeyCard obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
