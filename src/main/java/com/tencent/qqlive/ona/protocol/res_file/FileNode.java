/*
 * Describes one resource file as a JCE struct of five strings at tags 0 to 4, written and read in
 * that order. writeTo leaves out any field that is null, and readFrom reads every tag as optional.
 */
package com.tencent.qqlive.ona.protocol.res_file;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One resource file on offer: its name, version, download URL, MD5 and business id.
 */
public final class FileNode extends JceStruct {
    public String name = "";
    public String version = "";
    public String url = "";
    public String md5 = "";
    public String bid = "";

    @Override
    public void writeTo(JceOutputStream os) {
        // A null field writes no tag, so the reader sees that field as absent.
        if (name != null) os.write(name, 0);
        if (version != null) os.write(version, 1);
        if (url != null) os.write(url, 2);
        if (md5 != null) os.write(md5, 3);
        if (bid != null) os.write(bid, 4);
    }

    @Override
    public void readFrom(JceInputStream is) {
        name = is.readString(0, false);
        version = is.readString(1, false);
        url = is.readString(2, false);
        md5 = is.readString(3, false);
        bid = is.readString(4, false);
    }
}
