package com.tencent.qqlive.module.push.bean;

import com.tencent.qqlive.module.push.PushLog;
import com.tencent.qqlive.module.push.bean.jce.PushHeartRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class HeartBeatReq extends BasePushReq {
    private static final String TAG = "HeartBeatReq";

    private PushHeartRequest mPushHeartRequest;

    public HeartBeatReq(boolean isDesktop) {
        mPushHeartRequest = new PushHeartRequest();
        mPushHeartRequest.heartInfo = new HashMap<String, String>();
        mPushHeartRequest.heartInfo.put("isDesktop", String.valueOf(isDesktop? 1 : 0));
        PushLog.d(TAG, "isDesktop:" + isDesktop);
    }

    @Override
    public byte[] getByteReq() {
        ByteArrayOutputStream byteOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            // mPushHeartRequest is always set in the constructor, so the encoded body is never
            // null here and its length can be read below.
            byte[] pushHeartByte = BasePushReq.jceStructToUTF8Byte(mPushHeartRequest);

            byteOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteOutputStream);
            // 15 header bytes (1 STX + 2 length + 2 version + 2 command + 8 seq) plus 1 ETX byte,
            // so the length counts the whole frame. For example, a 10-byte body gives 26.
            short wLength = (short) (15 + 1 + pushHeartByte.length);
            dataOutputStream.writeByte(2);
            dataOutputStream.writeShort(wLength);
            dataOutputStream.writeShort(getVersion());
            dataOutputStream.writeShort(getCommand());
            dataOutputStream.writeLong(getDwSeq());
            dataOutputStream.write(pushHeartByte);
            dataOutputStream.writeByte(3);
            dataOutputStream.flush();
            // The array is taken before the finally block closes the streams, so closing does not
            // affect the returned bytes.
            return byteOutputStream.toByteArray();
        } catch (IOException e) {
        } finally {
            try {
                if (byteOutputStream != null) {
                    byteOutputStream.close();
                }
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
            } catch (IOException e) {
            }

        }
        // Reached only after an IOException; callers get null in that case.
        return null;
    }

}
