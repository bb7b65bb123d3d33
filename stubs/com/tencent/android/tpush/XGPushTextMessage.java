// Push SDK stand-in: a pass-through (text) message, delivered without a notification.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    final long msgId;
    final String title;
    final String content;
    final String customContent;
    final int pushChannel;

    public XGPushTextMessage(long msgId, String title, String content, String customContent, int pushChannel) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.pushChannel = pushChannel;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getPushChannel() {
        return pushChannel;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage{msgId=" + msgId + ", title=" + title + ", content=" + content + "}";
    }
}
