/*
 * Base for downlink packets of the long connection. It holds the header fields (STX marker,
 * length, version, command and sequence) and the ETX trailer. The caller fills these through the
 * chained setters. Each subclass reads its own body in parseData and can turn body bytes into a
 * JCE struct with getJceStructFromBytes.
 */
package com.tencent.qqlive.module.push.bean;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 长连接下行包：包头 STX、长度、版本、命令字、序列号，各消息解析自己的包体，包尾 ETX
 */
public abstract class BasePushMsg {
    protected byte STX;
    protected short wLength;
    protected short wVersion;
    protected short wCommand;
    protected long dwSeq;
    protected byte ETX;

    public BasePushMsg setSTX(byte stx) {
        STX = stx;
        return this;
    }

    public BasePushMsg setLength(short length) {
        wLength = length;
        return this;
    }

    public short getLength() {
        return wLength;
    }

    public BasePushMsg setVersion(short version) {
        wVersion = version;
        return this;
    }

    public BasePushMsg setCommand(short command) {
        wCommand = command;
        return this;
    }

    public BasePushMsg setNewsSeq(long seq) {
        dwSeq = seq;
        return this;
    }

    public long getDwSeq() {
        return dwSeq;
    }

    public BasePushMsg setETX(byte etx) {
        ETX = etx;
        return this;
    }

    /** Decodes a UTF-8 JCE body; null when the bytes do not decode. */
    protected <T extends JceStruct> T getJceStructFromBytes(byte[] data, Class<T> clazz) {
        try {
            // Needs a public no-arg constructor; any failure here or in readFrom, Errors included
            // since Throwable is caught, ends as null.
            T struct = clazz.newInstance();
            JceInputStream is = new JceInputStream(data);
            // Strings inside the body are decoded as UTF-8.
            is.setServerEncoding("utf-8");
            struct.readFrom(is);
            return struct;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Reads only the body from the stream; the header values arrive through the setters, not from
     * here.
     */
    public abstract void parseData(DataInputStream inputStream) throws IOException;
}
