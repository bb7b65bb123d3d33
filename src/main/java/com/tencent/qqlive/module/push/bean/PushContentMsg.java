package com.tencent.qqlive.module.push.bean;

import com.tencent.qqlive.module.push.PushLog;

import java.io.DataInputStream;
import java.io.IOException;

public class PushContentMsg extends BasePushMsg {
    private byte cFlag; 
    private int dwNewsSeq;// 新闻的序列值
    private short cMsgLen;
    private String msgContent;

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setFlag(byte flag) {
        cFlag = flag;
    }

    /**
     * The byte is widened with its sign, so 0xFF comes back as -1.
     */
    public int getFlag() {
        return cFlag;
    }

    public void setNewsSeq(int newsSeq) {
        dwNewsSeq = newsSeq;
    }

    public int getNewsSeq() {
        return dwNewsSeq;
    }

    public short getMsgLen() {
        return cMsgLen;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String toString() {
        // The mask prints the sequence as unsigned, so a stored -1 prints as 4294967295.
        return " msgContent:" + msgContent + " dwNewsSeq:" + (dwNewsSeq & 0x00000000ffffffffL) + " cMsgLen" + cMsgLen;
    }

    @Override
    public void parseData(DataInputStream inputStream) throws IOException {
		cFlag = inputStream.readByte();
        
        dwNewsSeq = inputStream.readInt();
        PushLog.i("PushContentMsg", "receive data seq : " + String.valueOf(dwNewsSeq));

        // readShort is signed, so only lengths from 1 to 32767 lead to a body read.
        cMsgLen = inputStream.readShort();

        // When no body is read, msgContent keeps its previous value.
        if (cMsgLen > 0) {
            byte[] packetData = new byte[cMsgLen];
            inputStream.readFully(packetData);
            String msgStr = new String(packetData, "UTF-8");
            PushLog.i("PushContentMsg", "receive data str: " + msgStr);
            msgContent = msgStr;
        }
    }
    
}
