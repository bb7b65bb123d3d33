/*
 * JCE reply for a message from another business. It carries the result code at tag 0, the sequence
 * at tag 1 and the message id at tag 2.
 */
package com.tencent.qqlive.module.push.bean.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 其他业务消息的回包：业务处理结果、消息序列号和消息 id
 */
public final class ThirdPushRequest extends JceStruct {
    public int ret = 0;
    public long seq = 0;
    public String msgid = "";

    public ThirdPushRequest() {
    }

    public ThirdPushRequest(int ret, long seq, String msgid) {
        this.ret = ret;
        this.seq = seq;
        this.msgid = msgid;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(ret, 0);
        os.write(seq, 1);
        // ret and seq are always written; msgid is written only when it is not null.
        if (msgid != null) {
            os.write(msgid, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Every tag is optional; a missing ret or seq keeps the current value, which is passed in
        // as the default.
        ret = is.read(ret, 0, false);
        seq = is.read(seq, 1, false);
        msgid = is.readString(2, false);
    }
}
