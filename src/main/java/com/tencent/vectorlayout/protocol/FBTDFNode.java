/*
 * Reads and writes a node table made of a tag string, a vector of key/attribute tables and a
 * vector of child nodes, so a tree of any depth nests in one buffer. The accessors hand out views
 * positioned in the same buffer. pack writes a node's tag, attributes and children bottom-up
 * before the node's own table, recursing into each child, and unpackTo rebuilds the FBTDFNodeT
 * tree the same way.
 */
package com.tencent.vectorlayout.protocol;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Read-only view over one node of a TDF card: its tag, its attributes and its children.
 */
@SuppressWarnings("unused")
public final class FBTDFNode extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_8(); }
  public static FBTDFNode getRootAsFBTDFNode(ByteBuffer _bb) { return getRootAsFBTDFNode(_bb, new FBTDFNode()); }
  public static FBTDFNode getRootAsFBTDFNode(ByteBuffer _bb, FBTDFNode obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBTDFNode __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String tagName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public FBKeyAttribute attributes(int j) { return attributes(new FBKeyAttribute(), j); }
  /**
   * __vector gives the start of the elements. Element j sits j * 4 bytes in and holds an offset
   * that __indirect follows to the attribute table. Callers keep j below attributesLength.
   */
  public FBKeyAttribute attributes(FBKeyAttribute obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * Gives 0 when the vector is absent, which unpackTo relies on to make an empty array.
   */
  public int attributesLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public FBTDFNode children(int j) { return children(new FBTDFNode(), j); }
  /**
   * Same layout as attributes: each 4-byte element is an offset to a child node table.
   */
  public FBTDFNode children(FBTDFNode obj, int j) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int childrenLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }

  public static int createFBTDFNode(FlatBufferBuilder builder, int tagNameOffset, int attributesOffset, int childrenOffset) {
    builder.startTable(3);
    builder.addOffset(2, childrenOffset, 0);
    builder.addOffset(1, attributesOffset, 0);
    builder.addOffset(0, tagNameOffset, 0);
    return builder.endTable();
  }

  public static int createVector(FlatBufferBuilder builder, int[] data) {
    // Elements are 4-byte offsets aligned to 4. The builder grows from the back, so adding them in
    // reverse leaves data[0] first in the finished vector.
    builder.startVector(4, data.length, 4);
    for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]);
    return builder.endVector();
  }

  public static int pack(FlatBufferBuilder builder, FBTDFNodeT _o) {
    if (_o == null) return 0;
    int _tagName = _o.getTagName() == null ? 0 : builder.createString(_o.getTagName());
    int _attributes = 0;
    if (_o.getAttributes() != null) {
      int[] offsets = new int[_o.getAttributes().length];
      // Each attribute table is finished before the vector that lists it is started, since the
      // vector holds offsets to tables already written.
      for (int i = 0; i < offsets.length; i++) offsets[i] = FBKeyAttribute.pack(builder, _o.getAttributes()[i]);
      _attributes = createVector(builder, offsets);
    }
    int _children = 0;
    if (_o.getChildren() != null) {
      int[] offsets = new int[_o.getChildren().length];
      // For a node with two children, both child subtrees are written first, then the vector [c0,
      // c1], then this node's table. The recursion is as deep as the tree.
      for (int i = 0; i < offsets.length; i++) offsets[i] = pack(builder, _o.getChildren()[i]);
      _children = createVector(builder, offsets);
    }
    return createFBTDFNode(builder, _tagName, _attributes, _children);
  }
  public FBTDFNodeT unpack() {
    FBTDFNodeT _o = new FBTDFNodeT();
    unpackTo(_o);
    return _o;
  }
  public void unpackTo(FBTDFNodeT _o) {
    _o.setTagName(tagName());
    // An absent vector has length 0, so a node packed with null attributes unpacks with an empty
    // array rather than null.
    FBKeyAttributeT[] attributes = new FBKeyAttributeT[attributesLength()];
    for (int i = 0; i < attributes.length; i++) attributes[i] = attributes(i).unpack();
    _o.setAttributes(attributes);
    FBTDFNodeT[] children = new FBTDFNodeT[childrenLength()];
    for (int i = 0; i < children.length; i++) children[i] = children(i).unpack();
    _o.setChildren(children);
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBTDFNode get(int j) { return get(new FBTDFNode(), j); }
    public FBTDFNode get(FBTDFNode obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
