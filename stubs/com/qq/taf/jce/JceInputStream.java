// Stand-in for the TAF/JCE serialization runtime: the decoder of what JceOutputStream writes. Fields are
// found by tag (skipping the ones before it); a missing optional field gives back the value passed in,
// a missing required one throws JceDecodeException. Lists and maps are read by a sample element.
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JceInputStream {
    private ByteBuffer bs;
    protected String sServerEncoding = "GBK";

    public static class HeadData {
        public byte type;
        public int tag;

        public void clear() {
            type = 0;
            tag = 0;
        }
    }

    public JceInputStream() {
    }

    public JceInputStream(ByteBuffer bs) {
        this.bs = bs;
    }

    public JceInputStream(byte[] bs) {
        this.bs = ByteBuffer.wrap(bs);
    }

    public JceInputStream(byte[] bs, int pos) {
        this.bs = ByteBuffer.wrap(bs);
        this.bs.position(pos);
    }

    public void warp(byte[] bs) {
        wrap(bs);
    }

    public void wrap(byte[] bs) {
        this.bs = ByteBuffer.wrap(bs);
    }

    public int setServerEncoding(String encoding) {
        sServerEncoding = encoding;
        return 0;
    }

    public ByteBuffer getBs() {
        return bs;
    }

    public static int readHead(HeadData hd, ByteBuffer bb) {
        byte b = bb.get();
        hd.type = (byte) (b & 15);
        hd.tag = (b & (15 << 4)) >> 4;
        if (hd.tag == 15) {
            hd.tag = bb.get() & 0x00ff;
            return 2;
        }
        return 1;
    }

    public void readHead(HeadData hd) {
        readHead(hd, bs);
    }

    private int peakHead(HeadData hd) {
        return readHead(hd, bs.duplicate());
    }

    private void skip(int len) {
        bs.position(bs.position() + len);
    }

    public boolean skipToTag(int tag) {
        try {
            HeadData hd = new HeadData();
            while (true) {
                int len = peakHead(hd);
                if (hd.type == JceStruct.STRUCT_END) {
                    return false;
                }
                if (tag <= hd.tag) {
                    return tag == hd.tag;
                }
                skip(len);
                skipField(hd.type);
            }
        } catch (JceDecodeException | BufferUnderflowException e) {
            return false;
        }
    }

    public void skipToStructEnd() {
        HeadData hd = new HeadData();
        do {
            readHead(hd);
            skipField(hd.type);
        } while (hd.type != JceStruct.STRUCT_END);
    }

    private void skipField() {
        HeadData hd = new HeadData();
        readHead(hd);
        skipField(hd.type);
    }

    private void skipField(byte type) {
        switch (type) {
            case JceStruct.BYTE:
                skip(1);
                break;
            case JceStruct.SHORT:
                skip(2);
                break;
            case JceStruct.INT:
                skip(4);
                break;
            case JceStruct.LONG:
                skip(8);
                break;
            case JceStruct.FLOAT:
                skip(4);
                break;
            case JceStruct.DOUBLE:
                skip(8);
                break;
            case JceStruct.STRING1: {
                int len = bs.get();
                if (len < 0) {
                    len += 256;
                }
                skip(len);
                break;
            }
            case JceStruct.STRING4:
                skip(bs.getInt());
                break;
            case JceStruct.MAP: {
                int size = read(0, 0, true);
                for (int i = 0; i < size * 2; ++i) {
                    skipField();
                }
                break;
            }
            case JceStruct.LIST: {
                int size = read(0, 0, true);
                for (int i = 0; i < size; ++i) {
                    skipField();
                }
                break;
            }
            case JceStruct.SIMPLE_LIST: {
                HeadData hd = new HeadData();
                readHead(hd);
                if (hd.type != JceStruct.BYTE) {
                    throw new JceDecodeException("skipField with invalid type, type value: " + type + ", " + hd.type);
                }
                skip(read(0, 0, true));
                break;
            }
            case JceStruct.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case JceStruct.STRUCT_END:
            case JceStruct.ZERO_TAG:
                break;
            default:
                throw new JceDecodeException("invalid type: " + type);
        }
    }

    private void missing(int tag) {
        throw new JceDecodeException("require field not exist, tag: " + tag);
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            return read((byte) 0x0, tag, true) != 0;
        } else if (isRequire) {
            missing(tag);
        }
        return b;
    }

    public byte read(byte c, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            switch (hd.type) {
                case JceStruct.ZERO_TAG:
                    return 0;
                case JceStruct.BYTE:
                    return bs.get();
                default:
                    throw new JceDecodeException("type mismatch.");
            }
        } else if (isRequire) {
            missing(tag);
        }
        return c;
    }

    public short read(short n, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            switch (hd.type) {
                case JceStruct.ZERO_TAG:
                    return 0;
                case JceStruct.BYTE:
                    return bs.get();
                case JceStruct.SHORT:
                    return bs.getShort();
                default:
                    throw new JceDecodeException("type mismatch.");
            }
        } else if (isRequire) {
            missing(tag);
        }
        return n;
    }

    public int read(int n, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            switch (hd.type) {
                case JceStruct.ZERO_TAG:
                    return 0;
                case JceStruct.BYTE:
                    return bs.get();
                case JceStruct.SHORT:
                    return bs.getShort();
                case JceStruct.INT:
                    return bs.getInt();
                default:
                    throw new JceDecodeException("type mismatch.");
            }
        } else if (isRequire) {
            missing(tag);
        }
        return n;
    }

    public long read(long n, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            switch (hd.type) {
                case JceStruct.ZERO_TAG:
                    return 0;
                case JceStruct.BYTE:
                    return bs.get();
                case JceStruct.SHORT:
                    return bs.getShort();
                case JceStruct.INT:
                    return bs.getInt();
                case JceStruct.LONG:
                    return bs.getLong();
                default:
                    throw new JceDecodeException("type mismatch.");
            }
        } else if (isRequire) {
            missing(tag);
        }
        return n;
    }

    public float read(float n, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            switch (hd.type) {
                case JceStruct.ZERO_TAG:
                    return 0;
                case JceStruct.FLOAT:
                    return bs.getFloat();
                default:
                    throw new JceDecodeException("type mismatch.");
            }
        } else if (isRequire) {
            missing(tag);
        }
        return n;
    }

    public double read(double n, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            switch (hd.type) {
                case JceStruct.ZERO_TAG:
                    return 0;
                case JceStruct.FLOAT:
                    return bs.getFloat();
                case JceStruct.DOUBLE:
                    return bs.getDouble();
                default:
                    throw new JceDecodeException("type mismatch.");
            }
        } else if (isRequire) {
            missing(tag);
        }
        return n;
    }

    private byte[] readStringBytes(int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            int len;
            switch (hd.type) {
                case JceStruct.STRING1:
                    len = bs.get();
                    if (len < 0) {
                        len += 256;
                    }
                    break;
                case JceStruct.STRING4:
                    len = bs.getInt();
                    if (len > JceStruct.JCE_MAX_STRING_LENGTH || len < 0) {
                        throw new JceDecodeException("String too long: " + len);
                    }
                    break;
                default:
                    throw new JceDecodeException("type mismatch.");
            }
            byte[] ss = new byte[len];
            bs.get(ss);
            return ss;
        } else if (isRequire) {
            missing(tag);
        }
        return null;
    }

    private String decode(byte[] ss) {
        try {
            return new String(ss, sServerEncoding);
        } catch (UnsupportedEncodingException e) {
            return new String(ss);
        }
    }

    public String readString(int tag, boolean isRequire) {
        byte[] ss = readStringBytes(tag, isRequire);
        return ss == null ? null : decode(ss);
    }

    public String read(String s, int tag, boolean isRequire) {
        byte[] ss = readStringBytes(tag, isRequire);
        return ss == null ? s : decode(ss);
    }

    public String readByteString(String s, int tag, boolean isRequire) {
        byte[] ss = readStringBytes(tag, isRequire);
        return ss == null ? s : HexUtil.bytes2HexStr(ss);
    }

    public String[] read(String[] s, int tag, boolean isRequire) {
        return readArray(s, tag, isRequire);
    }

    @SuppressWarnings("unchecked")
    public <K, V> HashMap<K, V> readMap(Map<K, V> m, int tag, boolean isRequire) {
        return (HashMap<K, V>) readMap(new HashMap<K, V>(), m, tag, isRequire);
    }

    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> read(Map<K, V> m, int tag, boolean isRequire) {
        return readMap(new HashMap<K, V>(), m, tag, isRequire);
    }

    @SuppressWarnings("unchecked")
    private <K, V> Map<K, V> readMap(Map<K, V> mr, Map<K, V> m, int tag, boolean isRequire) {
        if (m == null || m.isEmpty()) {
            if (skipToTag(tag)) {
                // No sample to read the entries by: skip the field.
                skipField();
            } else if (isRequire) {
                missing(tag);
            }
            return new HashMap<K, V>();
        }
        Map.Entry<K, V> en = m.entrySet().iterator().next();
        K mk = en.getKey();
        V mv = en.getValue();
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            if (hd.type != JceStruct.MAP) {
                throw new JceDecodeException("type mismatch.");
            }
            int size = read(0, 0, true);
            if (size < 0) {
                throw new JceDecodeException("size invalid: " + size);
            }
            for (int i = 0; i < size; ++i) {
                K k = (K) read(mk, 0, true);
                V v = (V) read(mv, 1, true);
                mr.put(k, v);
            }
        } else if (isRequire) {
            missing(tag);
        }
        return mr;
    }

    public boolean[] read(boolean[] l, int tag, boolean isRequire) {
        int size = readListSize(tag, isRequire);
        if (size < 0) {
            return null;
        }
        boolean[] lr = new boolean[size];
        for (int i = 0; i < size; ++i) {
            lr[i] = read(lr[0], 0, true);
        }
        return lr;
    }

    public byte[] read(byte[] l, int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            switch (hd.type) {
                case JceStruct.SIMPLE_LIST: {
                    HeadData hh = new HeadData();
                    readHead(hh);
                    if (hh.type != JceStruct.BYTE) {
                        throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + hd.type + ", " + hh.type);
                    }
                    int size = read(0, 0, true);
                    if (size < 0) {
                        throw new JceDecodeException("invalid size, tag: " + tag + ", type: " + hd.type + ", size: " + size);
                    }
                    byte[] lr = new byte[size];
                    bs.get(lr);
                    return lr;
                }
                case JceStruct.LIST: {
                    int size = read(0, 0, true);
                    if (size < 0) {
                        throw new JceDecodeException("size invalid: " + size);
                    }
                    byte[] lr = new byte[size];
                    for (int i = 0; i < size; ++i) {
                        lr[i] = read(lr[0], 0, true);
                    }
                    return lr;
                }
                default:
                    throw new JceDecodeException("type mismatch.");
            }
        } else if (isRequire) {
            missing(tag);
        }
        return l;
    }

    public short[] read(short[] l, int tag, boolean isRequire) {
        int size = readListSize(tag, isRequire);
        if (size < 0) {
            return l;
        }
        short[] lr = new short[size];
        for (int i = 0; i < size; ++i) {
            lr[i] = read(lr[0], 0, true);
        }
        return lr;
    }

    public int[] read(int[] l, int tag, boolean isRequire) {
        int size = readListSize(tag, isRequire);
        if (size < 0) {
            return l;
        }
        int[] lr = new int[size];
        for (int i = 0; i < size; ++i) {
            lr[i] = read(lr[0], 0, true);
        }
        return lr;
    }

    public long[] read(long[] l, int tag, boolean isRequire) {
        int size = readListSize(tag, isRequire);
        if (size < 0) {
            return l;
        }
        long[] lr = new long[size];
        for (int i = 0; i < size; ++i) {
            lr[i] = read(lr[0], 0, true);
        }
        return lr;
    }

    public float[] read(float[] l, int tag, boolean isRequire) {
        int size = readListSize(tag, isRequire);
        if (size < 0) {
            return l;
        }
        float[] lr = new float[size];
        for (int i = 0; i < size; ++i) {
            lr[i] = read(lr[0], 0, true);
        }
        return lr;
    }

    public double[] read(double[] l, int tag, boolean isRequire) {
        int size = readListSize(tag, isRequire);
        if (size < 0) {
            return l;
        }
        double[] lr = new double[size];
        for (int i = 0; i < size; ++i) {
            lr[i] = read(lr[0], 0, true);
        }
        return lr;
    }

    // Size of the LIST at the tag, or -1 when the tag is absent (and not required).
    private int readListSize(int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            if (hd.type != JceStruct.LIST) {
                throw new JceDecodeException("type mismatch.");
            }
            int size = read(0, 0, true);
            if (size < 0) {
                throw new JceDecodeException("size invalid: " + size);
            }
            return size;
        } else if (isRequire) {
            missing(tag);
        }
        return -1;
    }

    public <T> T[] readArray(T[] l, int tag, boolean isRequire) {
        if (l == null || l.length == 0) {
            throw new JceDecodeException("unable to get type of key and value.");
        }
        return readArrayImpl(l[0], tag, isRequire);
    }

    @SuppressWarnings("unchecked")
    private <T> T[] readArrayImpl(T mt, int tag, boolean isRequire) {
        int size = readListSize(tag, isRequire);
        if (size < 0) {
            return null;
        }
        T[] lr = (T[]) Array.newInstance(mt.getClass(), size);
        for (int i = 0; i < size; ++i) {
            lr[i] = (T) read(mt, 0, true);
        }
        return lr;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> readArray(List<T> l, int tag, boolean isRequire) {
        if (l == null || l.isEmpty()) {
            if (skipToTag(tag)) {
                skipField();
            } else if (isRequire) {
                missing(tag);
            }
            return new ArrayList<T>();
        }
        T[] tt = readArrayImpl(l.get(0), tag, isRequire);
        if (tt == null) {
            return null;
        }
        ArrayList<T> ll = new ArrayList<T>();
        for (T t : tt) {
            ll.add(t);
        }
        return ll;
    }

    public JceStruct directRead(JceStruct o, int tag, boolean isRequire) {
        JceStruct ref = null;
        if (skipToTag(tag)) {
            try {
                ref = o.newInit();
                if (ref == null) {
                    ref = o.getClass().getDeclaredConstructor().newInstance();
                }
            } catch (Exception e) {
                throw new JceDecodeException(e.getMessage());
            }
            HeadData hd = new HeadData();
            readHead(hd);
            if (hd.type != JceStruct.STRUCT_BEGIN) {
                throw new JceDecodeException("type mismatch.");
            }
            ref.readFrom(this);
            skipToStructEnd();
        } else if (isRequire) {
            missing(tag);
        }
        return ref;
    }

    public JceStruct read(JceStruct o, int tag, boolean isRequire) {
        return directRead(o, tag, isRequire);
    }

    public JceStruct[] read(JceStruct[] o, int tag, boolean isRequire) {
        return readArray(o, tag, isRequire);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> Object read(T o, int tag, boolean isRequire) {
        if (o instanceof Byte) {
            return Byte.valueOf(read((byte) 0x0, tag, isRequire));
        } else if (o instanceof Boolean) {
            return Boolean.valueOf(read(false, tag, isRequire));
        } else if (o instanceof Short) {
            return Short.valueOf(read((short) 0, tag, isRequire));
        } else if (o instanceof Integer) {
            return Integer.valueOf(read((int) 0, tag, isRequire));
        } else if (o instanceof Long) {
            return Long.valueOf(read((long) 0, tag, isRequire));
        } else if (o instanceof Float) {
            return Float.valueOf(read((float) 0, tag, isRequire));
        } else if (o instanceof Double) {
            return Double.valueOf(read((double) 0, tag, isRequire));
        } else if (o instanceof String) {
            return readString(tag, isRequire);
        } else if (o instanceof Map) {
            return readMap((Map) o, tag, isRequire);
        } else if (o instanceof List) {
            return readArray((List) o, tag, isRequire);
        } else if (o instanceof JceStruct) {
            return read((JceStruct) o, tag, isRequire);
        } else if (o instanceof byte[]) {
            return read((byte[]) null, tag, isRequire);
        } else if (o instanceof boolean[]) {
            return read((boolean[]) null, tag, isRequire);
        } else if (o instanceof short[]) {
            return read((short[]) null, tag, isRequire);
        } else if (o instanceof int[]) {
            return read((int[]) null, tag, isRequire);
        } else if (o instanceof long[]) {
            return read((long[]) null, tag, isRequire);
        } else if (o instanceof float[]) {
            return read((float[]) null, tag, isRequire);
        } else if (o instanceof double[]) {
            return read((double[]) null, tag, isRequire);
        } else if (o != null && o.getClass().isArray()) {
            return readArray((Object[]) o, tag, isRequire);
        } else {
            throw new JceDecodeException("read object error: unsupport type.");
        }
    }
}
