package com.tencent.qqlive.module.push.bean;

import com.qq.taf.jce.JceInputStream;
import com.tencent.qqlive.module.push.PushLog;
import com.tencent.qqlive.module.push.bean.jce.ThirdPushResponse;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

public class OtherAppPushMsg extends BasePushMsg {
    private ThirdPushResponse msg;
    private int cMsgLen;

    public int getMsgLen() {
        return cMsgLen;
    }

    public ThirdPushResponse getMsg() {
        return msg;
    }

    public String toString() {
        return "STX:" + STX + " length:" + wLength + " wVersion:" + wVersion + " wCommand:" + wCommand + " dwNewsSeq:"
                + dwSeq + " cMsgLen" + cMsgLen + " Msg:" + (msg == null ? "null" : msg.toString()) + " ETX:" + ETX;
    }

    @Override
    public void parseData(DataInputStream inputStream) throws IOException {
        // The body length is the frame length minus the 16 bytes of fixed overhead. For example, a
        // wLength of 40 leaves 24 body bytes.
        cMsgLen = wLength - 16;

        PushLog.i("OtherAppPushMsg", "OtherAppPushMsg length:" + cMsgLen + " responseDataLenLen:" + cMsgLen + " seq:" + dwSeq);
        // When there is no body, cMsgLen is still stored but msg is not touched.
        if (cMsgLen > 0) {
            byte[] packetData = new byte[cMsgLen];
            // The whole body is read before it is passed to the decoder.
            inputStream.readFully(packetData);
            PushLog.i("OtherAppPushMsg", "receive other push data byte: " + Arrays.toString(packetData));
            // A decoding failure is logged and swallowed, so msg keeps its previous value (null at
            // first). A stream that ends early still throws from readFully above.
            try {
                JceInputStream inputStreamTemp = new JceInputStream(packetData);
                inputStreamTemp.setServerEncoding("utf-8");
                ThirdPushResponse somePushMsg = new ThirdPushResponse();
                somePushMsg.readFrom(inputStreamTemp);
                msg = somePushMsg;
            } catch (Throwable th) {
                PushLog.e("OtherAppPushMsg", th);
            }
        }
    }
}
