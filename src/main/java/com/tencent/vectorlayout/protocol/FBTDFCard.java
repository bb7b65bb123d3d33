/*
 * Reads and writes a card table holding a name string and an offset to its root node. root returns
 * an FBTDFNode view into the same buffer. pack writes the name and then the whole node tree
 * through FBTDFNode.pack before the card table. unpack copies the tree back into FBTDFCardT and
 * FBTDFNodeT objects.
 */
package com.tencent.vectorlayout.protocol;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Read-only view over a TDF card: its name and its root node.
 */
@SuppressWarnings("unused")
public final class FBTDFCard extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_8(); }
  public static FBTDFCard getRootAsFBTDFCard(ByteBuffer _bb) { return getRootAsFBTDFCard(_bb, new FBTDFCard()); }
  /**
   * Reads the root offset stored in the four bytes at the buffer's position, after forcing
   * little-endian order.
   */
  public static FBTDFCard getRootAsFBTDFCard(ByteBuffer _bb, FBTDFCard obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public FBTDFCard __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public String name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public FBTDFNode root() { return root(new FBTDFNode()); }
  public FBTDFNode root(FBTDFNode obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createFBTDFCard(FlatBufferBuilder builder, int nameOffset, int rootOffset) {
    builder.startTable(2);
    builder.addOffset(1, rootOffset, 0);
    builder.addOffset(0, nameOffset, 0);
    return builder.endTable();
  }

  public static int pack(FlatBufferBuilder builder, FBTDFCardT _o) {
    if (_o == null) return 0;
    int _name = _o.getName() == null ? 0 : builder.createString(_o.getName());
    // The entire node subtree is written here, before the card's own table starts. A null root
    // becomes offset 0 and is left out of the table.
    int _root = _o.getRoot() == null ? 0 : FBTDFNode.pack(builder, _o.getRoot());
    return createFBTDFCard(builder, _name, _root);
  }
  public FBTDFCardT unpack() {
    FBTDFCardT _o = new FBTDFCardT();
    unpackTo(_o);
    return _o;
  }
  public void unpackTo(FBTDFCardT _o) {
    _o.setName(name());
    // Unpacking the root copies the whole tree recursively, one FBTDFNodeT per node.
    _o.setRoot(root() != null ? root().unpack() : null);
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public FBTDFCard get(int j) { return get(new FBTDFCard(), j); }
    public FBTDFCard get(FBTDFCard obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
