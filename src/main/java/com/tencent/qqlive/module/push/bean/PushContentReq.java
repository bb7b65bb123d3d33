package com.tencent.qqlive.module.push.bean;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PushContentReq extends BasePushReq {
    private static final String TAG = "PushContentReq";
    public int dwNewsSeq;

    public int getDwNewsSeq() {
        return dwNewsSeq;
    }

    public void setDwNewsSeq(int dwSeq) {
        dwNewsSeq = dwSeq;
        // Keeps getDwSeq() in step with the news sequence. getByteReq itself reads getDwNewsSeq()
        // for the header, so a later direct setSeq() call does not change the frame.
        this.setSeq(dwSeq);
    }

    @Override
    public byte[] getByteReq() {
        ByteArrayOutputStream byteOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            byteOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteOutputStream);
            dataOutputStream.writeByte(2);
            // 16 bytes of fixed overhead plus the 4-byte int body gives 20, which matches the
            // bytes written below.
            dataOutputStream.writeShort(15 + 1 + 4);
            dataOutputStream.writeShort(getVersion());
            dataOutputStream.writeShort(getCommand());
            // The int is widened with its sign into the 8-byte sequence slot, so -1 becomes eight
            // 0xFF bytes.
            dataOutputStream.writeLong(getDwNewsSeq());
            dataOutputStream.writeInt(getDwNewsSeq());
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
