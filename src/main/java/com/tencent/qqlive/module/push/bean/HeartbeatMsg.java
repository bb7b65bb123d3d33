package com.tencent.qqlive.module.push.bean;

import com.tencent.qqlive.module.push.bean.jce.PushHeartResponse;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 *  心跳包
 */
public class HeartbeatMsg extends BasePushMsg {
    private PushHeartResponse mPushHeartResponse;

    public HeartbeatMsg() {
        super();
    }

    public int getResult() {
        // -1 means no reply body has been decoded, either because it was empty, was cut short or
        // could not be decoded.
        return mPushHeartResponse != null ? mPushHeartResponse.status : -1;
    }

    public String toString() {
        return "result:" + getResult();
    }

    @Override
    public void parseData(DataInputStream inputStream) throws IOException {
        // Subtracting the 16 bytes of fixed frame overhead, as the request classes count it,
        // leaves the body length. A value of 16 or less means there is no body to read.
        int responseLen = wLength - 16;
        if (responseLen > 0) {
            byte[] packetData = new byte[responseLen];
            if (readBody(inputStream, packetData)) {
                PushHeartResponse hearResponse = this.getJceStructFromBytes(packetData, PushHeartResponse.class);
                if (hearResponse != null) {
                    mPushHeartResponse = hearResponse;
                }
            }
        }
    }

    /**
     * Turns a stream that ends early into false instead of an exception. The partial bytes are
     * still consumed and mPushHeartResponse stays unchanged.
     */
    private static boolean readBody(DataInputStream inputStream, byte[] packetData) throws IOException {
        try {
            inputStream.readFully(packetData);
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

}
