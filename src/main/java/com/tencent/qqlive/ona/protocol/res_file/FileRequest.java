/*
 * Builds a resource-file request as a JCE struct: the requester's source info at tag 0 and a list
 * of per-type nodes at tag 1. Each part is written only when non-null and is read back as
 * optional, using the static samples to fix the decoded types.
 */
package com.tencent.qqlive.ona.protocol.res_file;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Asks for the current resource files of the listed types.
 */
public final class FileRequest extends JceStruct {
    /**
     * Sample object passed to the reader so that tag 0 decodes as a FileSourceInfo.
     */
    static FileSourceInfo cache_sourceInfo = new FileSourceInfo();
    static ArrayList<FileListNode> cache_list = new ArrayList<>();

    static {
        // The single FileListNode element tells the reader what type each element of tag 1 decodes
        // as.
        cache_list.add(new FileListNode());
    }

    public FileSourceInfo sourceInfo = null;
    public ArrayList<FileListNode> list = null;

    @Override
    public void writeTo(JceOutputStream os) {
        // A request with no source info writes no tag 0 and starts directly at tag 1.
        if (sourceInfo != null) {
            os.write(sourceInfo, 0);
        }
        if (list != null) {
            os.write(list, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        sourceInfo = (FileSourceInfo) is.read(cache_sourceInfo, 0, false);
        list = (ArrayList<FileListNode>) is.read(cache_list, 1, false);
    }
}
