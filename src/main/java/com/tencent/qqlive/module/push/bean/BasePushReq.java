package com.tencent.qqlive.module.push.bean;

import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public abstract class BasePushReq {

    /**
     * Defaults to 262 (1<<8 is 256, plus 6); the command defaults to 257.
     */
    protected short wVersion = (1 << 8) + 6;
    protected short wCommand = (1 << 8) + 1;
    protected long dwSeq = 1;

    public BasePushReq() {
    }

    public BasePushReq setVersion(short version) {
        wVersion = version;
        return this;
    }

    public short getVersion() {
        return wVersion;
    }

    public BasePushReq setCommand(short command) {
        wCommand = command;
        return this;
    }

    public short getCommand() {
        return wCommand;
    }

    public long getDwSeq() {
        return dwSeq;
    }

    public BasePushReq setSeq(long seq) {
        dwSeq = seq;
        return this;
    }

    static byte[] jceStructToUTF8Byte(JceStruct jceStruct) {
        if (jceStruct == null) {
            return null;
        }
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("utf-8");
        jceStruct.writeTo(os);
        return os.toByteArray();
    }

    @Override
    public String toString() {
        return " wVersion:" + wVersion + " wCommand:" + wCommand + " dwSeq:" + dwSeq;
    }

    public abstract byte[] getByteReq();
}
