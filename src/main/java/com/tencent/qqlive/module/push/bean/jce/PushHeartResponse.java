/*
 * JCE struct for the heartbeat reply, holding only a status int at tag 0.
 */
package com.tencent.qqlive.module.push.bean.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PushHeartResponse extends JceStruct {
    public int status = 0;

    public PushHeartResponse() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(status, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Status is read as a required field at tag 0.
        status = is.read(status, 0, true);
    }
}
