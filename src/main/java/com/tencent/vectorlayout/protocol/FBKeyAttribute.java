/*
 * Reads and writes a table that pairs a string key with an FBAttribute value, using FlatBuffers
 * layout in a little-endian ByteBuffer. The root accessor or a Vector element binds the object to
 * a buffer position. key and value are then read lazily: key is decoded as a string and value is
 * bound as a child table. unpack copies both into an FBKeyAttributeT, and pack reads one back,
 * packing the value child before the parent.
 */
package com.tencent.vectorlayout.protocol;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FBKeyAttribute extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_8(); }
  public static FBKeyAttribute getRootAsFBKeyAttribute(ByteBuffer _bb) { return getRootAsFBKeyAttribute(_bb, new FBKeyAttribute()); }
  public static FBKeyAttribute getRootAsFBKeyAttribute(ByteBuffer _bb, FBKeyAttribute obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBKeyAttribute __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * The key field in slot 4 holds a reference to a length-prefixed string. __string decodes it as
   * UTF-8, and a missing field gives null.
   */
  public String key() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns the raw key bytes without decoding, with element size 1, or null when the key is
   * absent.
   */
  public ByteBuffer keyAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * Views the same key bytes through the caller's buffer instead of allocating a new one.
   */
  public ByteBuffer keyInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  public FBAttribute value() { return value(new FBAttribute()); }
  public FBAttribute value(FBAttribute obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createFBKeyAttribute(FlatBufferBuilder builder,
      int key,
      int value) {
    throw null;
  }

  public static void startFBKeyAttribute(FlatBufferBuilder builder) { throw null; }
  public static void addKey(FlatBufferBuilder builder, int keyOffset) { throw null; }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { throw null; }
  public static int endFBKeyAttribute(FlatBufferBuilder builder) {
    throw null;
  }

  /**
   * The value child is packed before the parent call. The key argument is passed as 0.
   */
  public static int pack(FlatBufferBuilder builder, FBKeyAttributeT _o) {
    if (_o == null) return 0;
    if (_o.getKey() != null) {
      _o.getKey();
      throw null;
    }
    return createFBKeyAttribute(
      builder,
      0,
      _o.getValue() == null ? 0 : FBAttribute.pack(builder, _o.getValue())
    );
  }
  public FBKeyAttributeT unpack() {
    FBKeyAttributeT _o = new FBKeyAttributeT();
    unpackTo(_o);
    return _o;
  }
  /**
   * key() returns a newly decoded String each time. The target therefore does not share state with
   * the buffer, and an absent key becomes null.
   */
  public void unpackTo(FBKeyAttributeT _o) {
    _o.setKey(key());
    if (value() != null) {
      _o.setValue(value().unpack());
    } else {
      _o.setValue(null);
    }
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBKeyAttribute get(int j) { return get(new FBKeyAttribute(), j); }
    /**
     * Follows the reference stored in element j to the key-attribute table. j is not range-checked
     * here.
     */
    public FBKeyAttribute get(FBKeyAttribute obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
