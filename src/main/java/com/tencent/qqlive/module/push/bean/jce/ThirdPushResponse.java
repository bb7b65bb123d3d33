/*
 * JCE struct for a forwarded business message that carries only a message id at tag 0. The id is
 * optional on read and skipped on write when null.
 */
package com.tencent.qqlive.module.push.bean.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 长连接转来的其他业务消息，回包时带回其 msgid
 */
public final class ThirdPushResponse extends JceStruct {
    public String msgid = "";

    public ThirdPushResponse() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (msgid != null) {
            os.write(msgid, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        msgid = is.readString(0, false);
    }

    @Override
    public String toString() {
        // Used for logging the message, for example "msgid:abc".
        return "msgid:" + msgid;
    }
}
