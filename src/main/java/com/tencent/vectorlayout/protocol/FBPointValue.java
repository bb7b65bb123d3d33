/*
 * Reads and writes a point table whose two fields are offsets to FBAttribute tables. x and y
 * return a view into the same buffer, or null when the field is missing. pack writes both
 * attribute tables before the point table that refers to them, and unpack rebuilds an
 * FBPointValueT with FBAttributeT leaves.
 */
package com.tencent.vectorlayout.protocol;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Read-only view over a point: its x and y attributes.
 */
@SuppressWarnings("unused")
public final class FBPointValue extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_8(); }
  public static FBPointValue getRootAsFBPointValue(ByteBuffer _bb) { return getRootAsFBPointValue(_bb, new FBPointValue()); }
  public static FBPointValue getRootAsFBPointValue(ByteBuffer _bb, FBPointValue obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBPointValue __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBAttribute x() { return x(new FBAttribute()); }
  /**
   * Slot 4 holds a relative offset. __indirect turns it into the absolute position of the
   * attribute table, and obj is repointed there.
   */
  public FBAttribute x(FBAttribute obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBAttribute y() { return y(new FBAttribute()); }
  public FBAttribute y(FBAttribute obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createFBPointValue(FlatBufferBuilder builder, int xOffset, int yOffset) {
    builder.startTable(2);
    // Field 1 (y) is added before field 0 (x); the vtable slot, not the add order, decides which
    // accessor reads it.
    builder.addOffset(1, yOffset, 0);
    builder.addOffset(0, xOffset, 0);
    return builder.endTable();
  }

  public static int pack(FlatBufferBuilder builder, FBPointValueT _o) {
    if (_o == null) return 0;
    // Both attribute tables must exist before createFBPointValue opens its table. A null attribute
    // becomes offset 0, which addOffset with default 0 leaves out, so it reads back as null.
    int _x = _o.getX() == null ? 0 : FBAttribute.pack(builder, _o.getX());
    int _y = _o.getY() == null ? 0 : FBAttribute.pack(builder, _o.getY());
    return createFBPointValue(builder, _x, _y);
  }
  public FBPointValueT unpack() {
    FBPointValueT _o = new FBPointValueT();
    unpackTo(_o);
    return _o;
  }
  public void unpackTo(FBPointValueT _o) {
    // Each x() call builds a new view object, so x is looked up twice here. A missing field stays
    // null in the copy.
    _o.setX(x() != null ? x().unpack() : null);
    _o.setY(y() != null ? y().unpack() : null);
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBPointValue get(int j) { return get(new FBPointValue(), j); }
    public FBPointValue get(FBPointValue obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
