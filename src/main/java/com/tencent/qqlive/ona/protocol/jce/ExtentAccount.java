/*
 * An extra account entry of the request head, written as type at tag 0 and accountId at tag 1.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 请求头里的附加账号：账号类型与账号 id
 */
public final class ExtentAccount extends JceStruct {
    public int type = 0;
    public String accountId = "";

    public ExtentAccount() {
    }

    /**
     * Fills both fields at once; a null accountId is accepted and only drops tag 1 from the
     * stream.
     */
    public ExtentAccount(int type, String accountId) {
        this.type = type;
        this.accountId = accountId;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(type, 0);
        if (accountId != null) {
            os.write(accountId, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        type = is.read(type, 0, false);
        accountId = is.readString(1, false);
    }
}
