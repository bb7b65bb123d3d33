/*
 * Reads and writes one attribute table in a FlatBuffers buffer: a one-byte kind and an optional
 * string. The read side is a cursor (bb, bb_pos) that __assign repoints, so one FBAttribute can be
 * reused across tables. pack writes an FBAttributeT into a FlatBufferBuilder, and unpack copies
 * the fields back into a fresh FBAttributeT. Vector gives indexed access to a vector of such
 * tables.
 */
package com.tencent.vectorlayout.protocol;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Read-only view over an attribute: its kind (0 a plain value, 1 an expression) and its text.
 */
@SuppressWarnings("unused")
public final class FBAttribute extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_8(); }
  public static FBAttribute getRootAsFBAttribute(ByteBuffer _bb) { return getRootAsFBAttribute(_bb, new FBAttribute()); }
  /**
   * The four bytes at the buffer's position hold the root table's offset from that position. The
   * order is forced to little-endian because FlatBuffers data is stored that way.
   */
  public static FBAttribute getRootAsFBAttribute(ByteBuffer _bb, FBAttribute obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBAttribute __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Vtable slot 4 is field 0. An absent field reads as the default 0, and the mask turns the
   * signed byte into 0..255.
   */
  public int kind() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) & 0xFF : 0; }
  /**
   * Null when the field was never written, which is how pack records a null value.
   */
  public String value() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer valueAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }

  public static int createFBAttribute(FlatBufferBuilder builder, int kind, int valueOffset) {
    builder.startTable(2);
    // The four-byte offset goes in before the one-byte kind so the builder needs less padding. The
    // field ids, not this order, fix where each one is read.
    FBAttribute.addValue(builder, valueOffset);
    FBAttribute.addKind(builder, kind);
    return FBAttribute.endFBAttribute(builder);
  }

  public static void startFBAttribute(FlatBufferBuilder builder) { builder.startTable(2); }
  /**
   * The builder skips a value equal to the default 0, so kind 0 takes no space and still reads
   * back as 0.
   */
  public static void addKind(FlatBufferBuilder builder, int kind) { builder.addByte(0, (byte) kind, 0); }
  public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(1, valueOffset, 0); }
  public static int endFBAttribute(FlatBufferBuilder builder) { return builder.endTable(); }

  public static int pack(FlatBufferBuilder builder, FBAttributeT _o) {
    if (_o == null) return 0;
    // The string has to exist before startTable, because the builder does not allow building
    // another object while a table is open.
    int _value = _o.getValue() == null ? 0 : builder.createString(_o.getValue());
    return createFBAttribute(builder, _o.getKind(), _value);
  }
  public FBAttributeT unpack() {
    FBAttributeT _o = new FBAttributeT();
    unpackTo(_o);
    return _o;
  }
  public void unpackTo(FBAttributeT _o) {
    _o.setKind(kind());
    _o.setValue(value());
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBAttribute get(int j) { return get(new FBAttribute(), j); }
    /**
     * __element finds the j-th 4-byte slot, and __indirect follows the offset stored there to the
     * attribute table.
     */
    public FBAttribute get(FBAttribute obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
