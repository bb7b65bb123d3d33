/*
 * Three report strings of the request head, as JCE tags 0, 1 and 2, nested in RequestHead at tag
 * 12.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 请求头里的上报信息：页面与来源
 */
public final class LogReport extends JceStruct {
    public String pageId = "";
    public String refPageId = "";
    public String channelId = "";

    public LogReport() {
    }

    /**
     * Each string is written only when non-null, so a cleared field is left out of the stream
     * instead of failing the write.
     */
    @Override
    public void writeTo(JceOutputStream os) {
        if (pageId != null) {
            os.write(pageId, 0);
        }
        if (refPageId != null) {
            os.write(refPageId, 1);
        }
        if (channelId != null) {
            os.write(channelId, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        pageId = is.readString(0, false);
        refPageId = is.readString(1, false);
        channelId = is.readString(2, false);
    }
}
