package com.tencent.qqlive.module.push.bean;

import com.tencent.qqlive.module.push.bean.jce.PushRegisterResponse;

import java.io.DataInputStream;
import java.io.IOException;

/**
 *  注册包
 */
public class RegisterJceMsg extends BasePushMsg {
    private PushRegisterResponse mPushRegisterResponse;

    @Override
    public void parseData(DataInputStream inputStream) throws IOException {
        int responseLen = wLength - 16;
        if (responseLen > 0) {
            byte[] packetData = new byte[responseLen];
            // Unlike the heartbeat reply, a stream that ends early throws EOFException to the
            // caller here instead of returning quietly.
            inputStream.readFully(packetData);
            PushRegisterResponse pushRegisterResponse = this.getJceStructFromBytes(packetData, PushRegisterResponse.class);
            if (pushRegisterResponse != null) {
                mPushRegisterResponse = pushRegisterResponse;
            }
        }
    }

    public int getResult() {
        return mPushRegisterResponse != null ? mPushRegisterResponse.status : -1;
    }

}
