/*
 * Carries the resource-file reply as a JCE struct: the error code at tag 0, which is always
 * written, and the per-type file lists at tag 1, which are written only when non-null.
 */
package com.tencent.qqlive.ona.protocol.res_file;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The resource files on offer, by type.
 */
public final class FileResponse extends JceStruct {
    static ArrayList<FileListNode> cache_list = new ArrayList<>();

    static {
        cache_list.add(new FileListNode());
    }

    public int errCode = 0;
    /**
     * Null by default; readFrom fills it through the one-element sample, which decodes each
     * element as a FileListNode.
     */
    public ArrayList<FileListNode> list = null;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(errCode, 0);
        if (list != null) {
            os.write(list, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        errCode = is.read(errCode, 0, false);
        list = (ArrayList<FileListNode>) is.read(cache_list, 1, false);
    }
}
