/*
 * Reads and writes an image description stored as a FlatBuffers table whose fields all point to
 * other tables: five FBAttribute entries for source, placeholder, tint colour, shape type and
 * scale type, one FBImageTransform, and one more FBAttribute for extra info. Readers enter through
 * getRootAsFBImageInfo or through a Vector element. Both bind this object to a ByteBuffer
 * position, and the accessors then resolve each field lazily from that position. unpack copies the
 * whole tree into a mutable FBImageInfoT. pack walks an FBImageInfoT the other way, packing every
 * child before the parent.
 */
package com.tencent.vectorlayout.protocol;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FBImageInfo extends Table {
  /**
   * Calling a method that exists only in the matching FlatBuffers runtime makes a mismatched
   * library fail at link time instead of misreading buffers.
   */
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_8(); }
  public static FBImageInfo getRootAsFBImageInfo(ByteBuffer _bb) { return getRootAsFBImageInfo(_bb, new FBImageInfo()); }
  /**
   * The buffer must be little-endian FlatBuffers data. The first int at the current position is a
   * relative offset to the root table. For example, with position 0 and a stored 12, the table
   * starts at byte 12.
   */
  public static FBImageInfo getRootAsFBImageInfo(ByteBuffer _bb, FBImageInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBImageInfo __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Each no-argument accessor allocates a new view. The overload taking obj lets a caller reuse
   * one instance and avoid that allocation.
   */
  public FBAttribute src() { return src(new FBAttribute()); }
  /**
   * Vtable slots run 4, 6, 8 and so on, since the first two 16-bit vtable entries hold sizes; here
   * src is slot 4 and extraInfo is slot 16. __offset returns 0 when the field was not written,
   * which yields null. Otherwise __indirect follows the stored relative offset to the child table.
   */
  public FBAttribute src(FBAttribute obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBAttribute placeholder() { return placeholder(new FBAttribute()); }
  public FBAttribute placeholder(FBAttribute obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBAttribute tintColor() { return tintColor(new FBAttribute()); }
  public FBAttribute tintColor(FBAttribute obj) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBAttribute shapeType() { return shapeType(new FBAttribute()); }
  public FBAttribute shapeType(FBAttribute obj) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBAttribute scaleType() { return scaleType(new FBAttribute()); }
  public FBAttribute scaleType(FBAttribute obj) { int o = __offset(12); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBImageTransform transform() { return transform(new FBImageTransform()); }
  public FBImageTransform transform(FBImageTransform obj) { int o = __offset(14); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBAttribute extraInfo() { return extraInfo(new FBAttribute()); }
  public FBAttribute extraInfo(FBAttribute obj) { int o = __offset(16); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  /**
   * Every argument is a builder offset of an already written child; pack passes 0 for any child
   * that is null.
   */
  public static int createFBImageInfo(FlatBufferBuilder builder,
      int src,
      int placeholder,
      int tintColor,
      int shapeType,
      int scaleType,
      int transform,
      int extra_info) {
    throw null;
  }

  public static void startFBImageInfo(FlatBufferBuilder builder) { throw null; }
  public static void addSrc(FlatBufferBuilder builder, int srcOffset) { throw null; }
  public static void addPlaceholder(FlatBufferBuilder builder, int placeholderOffset) { throw null; }
  public static void addTintColor(FlatBufferBuilder builder, int tintColorOffset) { throw null; }
  public static void addShapeType(FlatBufferBuilder builder, int shapeTypeOffset) { throw null; }
  public static void addScaleType(FlatBufferBuilder builder, int scaleTypeOffset) { throw null; }
  public static void addTransform(FlatBufferBuilder builder, int transformOffset) { throw null; }
  public static void addExtraInfo(FlatBufferBuilder builder, int extraInfoOffset) { throw null; }
  public static int endFBImageInfo(FlatBufferBuilder builder) {
    throw null;
  }

  /**
   * Children are packed first, in field order, because their offsets must exist before the parent
   * call. A null root returns 0, so a parent packing this object treats it the same as an absent
   * field.
   */
  public static int pack(FlatBufferBuilder builder, FBImageInfoT _o) {
    if (_o == null) return 0;
    return createFBImageInfo(
      builder,
      _o.getSrc() == null ? 0 : FBAttribute.pack(builder, _o.getSrc()),
      _o.getPlaceholder() == null ? 0 : FBAttribute.pack(builder, _o.getPlaceholder()),
      _o.getTintColor() == null ? 0 : FBAttribute.pack(builder, _o.getTintColor()),
      _o.getShapeType() == null ? 0 : FBAttribute.pack(builder, _o.getShapeType()),
      _o.getScaleType() == null ? 0 : FBAttribute.pack(builder, _o.getScaleType()),
      _o.getTransform() == null ? 0 : FBImageTransform.pack(builder, _o.getTransform()),
      _o.getExtraInfo() == null ? 0 : FBAttribute.pack(builder, _o.getExtraInfo())
    );
  }
  public FBImageInfoT unpack() {
    FBImageInfoT _o = new FBImageInfoT();
    unpackTo(_o);
    return _o;
  }
  /**
   * Absent fields are written as null on purpose. A reused target object would otherwise keep
   * values from an earlier unpack. Each accessor is called twice per field, so each present field
   * builds two short-lived views.
   */
  public void unpackTo(FBImageInfoT _o) {
    if (src() != null) {
      _o.setSrc(src().unpack());
    } else {
        _o.setSrc(null);
    }
    if (placeholder() != null) {
      _o.setPlaceholder(placeholder().unpack());
    } else {
        _o.setPlaceholder(null);
    }
    if (tintColor() != null) {
      _o.setTintColor(tintColor().unpack());
    } else {
        _o.setTintColor(null);
    }
    if (shapeType() != null) {
      _o.setShapeType(shapeType().unpack());
    } else {
        _o.setShapeType(null);
    }
    if (scaleType() != null) {
      _o.setScaleType(scaleType().unpack());
    } else {
        _o.setScaleType(null);
    }
    if (transform() != null) {
      _o.setTransform(transform().unpack());
    } else {
        _o.setTransform(null);
    }
    if (extraInfo() != null) {
      _o.setExtraInfo(extraInfo().unpack());
    } else {
        _o.setExtraInfo(null);
    }
  }

  /**
   * A typed view over a vector of table references inside the same buffer.
   */
  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBImageInfo get(int j) { return get(new FBImageInfo(), j); }
    /**
     * __element(j) locates slot j at vector start plus j times the element size. For example, with
     * 4-byte references, j = 2 is 8 bytes in. __indirect then follows that reference to the table.
     * No bounds check is made here.
     */
    public FBImageInfo get(FBImageInfo obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
