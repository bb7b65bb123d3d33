/*
 * Frames a register request for the long connection. It serializes the PushRegisterRequest to a
 * UTF-8 JCE body and wraps it in an STX, length, version, command and sequence header and an ETX
 * trailer. The version, command and sequence come from BasePushReq.
 */
package com.tencent.qqlive.module.push.bean;

import com.tencent.qqlive.module.push.bean.jce.PushRegisterRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 长连接注册请求包：STX、长度、版本、命令字、序列号、JCE 包体、ETX
 */
public class RegisterJceReq extends BasePushReq {
    private final PushRegisterRequest mRequest;

    public RegisterJceReq(PushRegisterRequest request) {
        mRequest = request;
    }

    public String getAppVer() {
        return mRequest == null ? null : mRequest.appVer;
    }

    @Override
    public byte[] getByteReq() {
        byte[] body = BasePushReq.jceStructToUTF8Byte(mRequest);
        try (ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
             DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream)) {
            dataOutputStream.writeByte(2);
            // The length counts the whole frame: 1 STX + 2 length + 2 version + 2 command + 8
            // sequence + 1 ETX = 16, plus the body, so a 100-byte body gives 116.
            dataOutputStream.writeShort(16 + (body == null ? 0 : body.length));
            dataOutputStream.writeShort(getVersion());
            dataOutputStream.writeShort(getCommand());
            dataOutputStream.writeLong(getDwSeq());
            if (body != null) {
                dataOutputStream.write(body);
            }
            dataOutputStream.writeByte(3);
            dataOutputStream.flush();
            return byteOutputStream.toByteArray();
        } catch (IOException e) {
            // Returns null when writing fails, so callers need to check the result before sending.
            return null;
        }
    }
}
