/*
 * Pairs one resource type number (tag 0) with the list of files for that type (tag 1) as a JCE
 * struct. The list is left out when null and is read back as optional.
 */
package com.tencent.qqlive.ona.protocol.res_file;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The files of one resource type (asked for with the type alone, answered with the files).
 */
public final class FileListNode extends JceStruct {
    /**
     * Sample list; its single FileNode tells the JCE reader to decode each element of tag 1 as a
     * FileNode.
     */
    static ArrayList<FileNode> cache_list = new ArrayList<>();

    static {
        cache_list.add(new FileNode());
    }

    public int type = 0;
    /**
     * Null by default, so a node built with only a type writes just tag 0.
     */
    public ArrayList<FileNode> list = null;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        if (list != null) {
            os.write(list, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        type = is.read(type, 0, false);
        list = (ArrayList<FileNode>) is.read(cache_list, 1, false);
    }
}
