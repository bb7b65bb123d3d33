package com.tencent.qqlive.modules.vb.push.export;

import java.util.HashMap;

/**
 * A pass-through push message parsed from its JSON body: id, type, time, the channel it came on,
 * the typed payload and the report data.
 *
 * @param <T> the payload type the processor asked for
 */
public class VBTunnelData<T> {
    private String msgId;
    private int msgType;
    private long time;
    private int pushChannel;
    private T data;
    private HashMap<String, Object> reportData;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getPushChannel() {
        return pushChannel;
    }

    public void setPushChannel(int pushChannel) {
        this.pushChannel = pushChannel;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public HashMap<String, Object> getReportData() {
        return reportData;
    }

    public void setReportData(HashMap<String, Object> reportData) {
        this.reportData = reportData;
    }
}
