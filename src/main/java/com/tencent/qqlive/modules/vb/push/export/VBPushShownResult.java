/*
 * Mutable result describing a shown push notification, the type handed to
 * IVBPushNotificationListener.onNotificationShown. String fields default to empty strings and
 * msgId to 0, so unset values read as empty rather than null unless a setter stores null. The int
 * fields default to 0.
 */
package com.tencent.qqlive.modules.vb.push.export;

public class VBPushShownResult {

    /**
     * 消息id
     */
   private long msgId = 0;
    /**
     * 标题
     */
   private String title = "";
    /**
     * 内容
     */
   private String content = "";
    /**
     * 自定义内容
     */
   private String customContent = "";
    /**
     * push对应activity
     */
   private String activityName = "";

    /**
     * Both pushChannel and notificationActionType stay 0 until their setters run.
     */
    private int pushChannel;

    private int notificationActionType;

   private int actionType;

    /**
     * Raw VBTunnelData with no type argument; it stays null until setVbTunnelData is called.
     */
    private VBTunnelData vbTunnelData;


    public int getPushChannel() {
        return pushChannel;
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

    public String getActivityName() {
        return activityName;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setNotificationActionType(int notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public void setPushChannel(int pushChannel) {
        this.pushChannel = pushChannel;
    }

    /**
     * Returns null when no tunnel data was set.
     */
    public VBTunnelData getVbTunnelData() {
        return vbTunnelData;
    }

    public void setVbTunnelData(VBTunnelData vbTunnelData) {
        this.vbTunnelData = vbTunnelData;
    }
}
