/*
 * Reads and writes an image transform table holding two optional children, a focus centre as an
 * FBPointValue and a blur radius as an FBAttribute. getRootAsFBImageTransform or a Vector element
 * binds the object to a buffer position. The accessors then resolve each child lazily through the
 * vtable, and unpack copies both into an FBImageTransformT. pack does the reverse, packing present
 * children first and passing 0 for null ones.
 */
package com.tencent.vectorlayout.protocol;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FBImageTransform extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_8(); }
  public static FBImageTransform getRootAsFBImageTransform(ByteBuffer _bb) { return getRootAsFBImageTransform(_bb, new FBImageTransform()); }
  /**
   * Reads the root offset at the buffer's position and adds that position, giving the absolute
   * table start. The buffer order is forced to little-endian as the format requires.
   */
  public static FBImageTransform getRootAsFBImageTransform(ByteBuffer _bb, FBImageTransform obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBImageTransform __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public FBPointValue focusCenter() { return focusCenter(new FBPointValue()); }
  /**
   * Slot 4 is the first field and slot 6 the second. When __offset returns 0 the child was never
   * written and the result is null.
   */
  public FBPointValue focusCenter(FBPointValue obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  public FBAttribute blurRadius() { return blurRadius(new FBAttribute()); }
  public FBAttribute blurRadius(FBAttribute obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createFBImageTransform(FlatBufferBuilder builder,
      int focus_center,
      int blur_radius) {
    throw null;
  }

  public static void startFBImageTransform(FlatBufferBuilder builder) { throw null; }
  public static void addFocusCenter(FlatBufferBuilder builder, int focusCenterOffset) { throw null; }
  public static void addBlurRadius(FlatBufferBuilder builder, int blurRadiusOffset) { throw null; }
  public static int endFBImageTransform(FlatBufferBuilder builder) {
    throw null;
  }

  /**
   * A null transform packs to 0, which FBImageInfo.pack also produces for a missing transform. The
   * two cases are therefore indistinguishable in the output.
   */
  public static int pack(FlatBufferBuilder builder, FBImageTransformT _o) {
    if (_o == null) return 0;
    return createFBImageTransform(
      builder,
      _o.getFocusCenter() == null ? 0 : FBPointValue.pack(builder, _o.getFocusCenter()),
      _o.getBlurRadius() == null ? 0 : FBAttribute.pack(builder, _o.getBlurRadius())
    );
  }
  public FBImageTransformT unpack() {
    FBImageTransformT _o = new FBImageTransformT();
    unpackTo(_o);
    return _o;
  }
  /**
   * Both fields are assigned in every case, so a reused FBImageTransformT never keeps a child from
   * an earlier unpack.
   */
  public void unpackTo(FBImageTransformT _o) {
    if (focusCenter() != null) {
      _o.setFocusCenter(focusCenter().unpack());
    } else {
      _o.setFocusCenter(null);
    }
    if (blurRadius() != null) {
      _o.setBlurRadius(blurRadius().unpack());
    } else {
      _o.setBlurRadius(null);
    }
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBImageTransform get(int j) { return get(new FBImageTransform(), j); }
    /**
     * Resolves element j by offsetting from the vector start by j element sizes, then following
     * the stored reference to the table.
     */
    public FBImageTransform get(FBImageTransform obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
