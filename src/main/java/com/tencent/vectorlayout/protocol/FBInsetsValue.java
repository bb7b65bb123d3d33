/*
 * Reads and writes an insets table with five optional FBAttribute children: top, left, bottom,
 * right and all. Access starts from getRootAsFBInsetsValue or a Vector element, which binds the
 * object to a position in a little-endian ByteBuffer. Each accessor then resolves its child on
 * demand, returning null when the field was not written. unpack copies all five children into an
 * FBInsetsValueT, and pack converts one back by packing each present child before the parent and
 * passing 0 for each null one.
 */
package com.tencent.vectorlayout.protocol;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FBInsetsValue extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_8(); }
  public static FBInsetsValue getRootAsFBInsetsValue(ByteBuffer _bb) { return getRootAsFBInsetsValue(_bb, new FBInsetsValue()); }
  /**
   * If the int at the current position is 24 and the position is 8, the table is taken to start at
   * 32. The stored offset is relative to where it was read.
   */
  public static FBInsetsValue getRootAsFBInsetsValue(ByteBuffer _bb, FBInsetsValue obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBInsetsValue __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBAttribute top() { return top(new FBAttribute()); }
  /**
   * The slot for field index i is 4 + 2 * i, so top at index 0 uses 4 and right at index 3 uses
   * 10. A zero result from __offset means the field is missing and null is returned.
   */
  public FBAttribute top(FBAttribute obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBAttribute left() { return left(new FBAttribute()); }
  public FBAttribute left(FBAttribute obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBAttribute bottom() { return bottom(new FBAttribute()); }
  public FBAttribute bottom(FBAttribute obj) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBAttribute right() { return right(new FBAttribute()); }
  public FBAttribute right(FBAttribute obj) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBAttribute all() { return all(new FBAttribute()); }
  /**
   * all sits at slot 12, after the four sides. This reader returns it independently and does not
   * combine it with top, left, bottom or right.
   */
  public FBAttribute all(FBAttribute obj) { int o = __offset(12); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createFBInsetsValue(FlatBufferBuilder builder,
      int top,
      int left,
      int bottom,
      int right,
      int all) {
    throw null;
  }

  public static void startFBInsetsValue(FlatBufferBuilder builder) { throw null; }
  public static void addTop(FlatBufferBuilder builder, int topOffset) { throw null; }
  public static void addLeft(FlatBufferBuilder builder, int leftOffset) { throw null; }
  public static void addBottom(FlatBufferBuilder builder, int bottomOffset) { throw null; }
  public static void addRight(FlatBufferBuilder builder, int rightOffset) { throw null; }
  public static void addAll(FlatBufferBuilder builder, int allOffset) { throw null; }
  public static int endFBInsetsValue(FlatBufferBuilder builder) {
    throw null;
  }

  /**
   * Children are packed top, left, bottom, right, all before the parent is created, since a parent
   * can only reference offsets that already exist. A null input returns 0.
   */
  public static int pack(FlatBufferBuilder builder, FBInsetsValueT _o) {
    if (_o == null) return 0;
    return createFBInsetsValue(
      builder,
      _o.getTop() == null ? 0 : FBAttribute.pack(builder, _o.getTop()),
      _o.getLeft() == null ? 0 : FBAttribute.pack(builder, _o.getLeft()),
      _o.getBottom() == null ? 0 : FBAttribute.pack(builder, _o.getBottom()),
      _o.getRight() == null ? 0 : FBAttribute.pack(builder, _o.getRight()),
      _o.getAll() == null ? 0 : FBAttribute.pack(builder, _o.getAll())
    );
  }
  public FBInsetsValueT unpack() {
    FBInsetsValueT _o = new FBInsetsValueT();
    unpackTo(_o);
    return _o;
  }
  /**
   * Each side is copied or explicitly set to null, so the target mirrors exactly which fields the
   * buffer holds, including when the target is reused.
   */
  public void unpackTo(FBInsetsValueT _o) {
    if (top() != null) {
      _o.setTop(top().unpack());
    } else {
      _o.setTop(null);
    }
    if (left() != null) {
      _o.setLeft(left().unpack());
    } else {
      _o.setLeft(null);
    }
    if (bottom() != null) {
      _o.setBottom(bottom().unpack());
    } else {
      _o.setBottom(null);
    }
    if (right() != null) {
      _o.setRight(right().unpack());
    } else {
      _o.setRight(null);
    }
    if (all() != null) {
      _o.setAll(all().unpack());
    } else {
      _o.setAll(null);
    }
  }

  /**
   * A view over a vector of references to inset tables in the same buffer. It must be bound
   * through __assign before get is called.
   */
  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBInsetsValue get(int j) { return get(new FBInsetsValue(), j); }
    /**
     * get(j) with no obj allocates a new FBInsetsValue per call. This overload reuses obj and
     * rebinds it to element j.
     */
    public FBInsetsValue get(FBInsetsValue obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
