package com.tencent.qqlive.module.push.bean;

import com.tencent.qqlive.module.push.bean.jce.ThirdPushRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class OtherAppPushReq extends BasePushReq {
    private ThirdPushRequest thirdPushRequest;

    public void setPushRequest(ThirdPushRequest request) {
        thirdPushRequest = request;
    }

    @Override
    public byte[] getByteReq() {
        ByteArrayOutputStream byteOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            byteOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteOutputStream);
            dataOutputStream.writeByte(2);
            byte[] wordData = BasePushReq.jceStructToUTF8Byte(thirdPushRequest);
            // The 16 counts STX, length, version, command, the 8-byte sequence and ETX. With no
            // request set the length is 16 and the frame is just header plus ETX. writeShort keeps
            // only the low 16 bits of the value.
            dataOutputStream.writeShort(16 + (wordData == null ? 0 : wordData.length));
            dataOutputStream.writeShort(getVersion());
            dataOutputStream.writeShort(getCommand());
            dataOutputStream.writeLong(getDwSeq());
            if (wordData != null) {
                dataOutputStream.write(wordData);
            }

            dataOutputStream.writeByte(3);
            dataOutputStream.flush();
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
