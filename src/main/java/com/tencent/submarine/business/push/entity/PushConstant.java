/*
 * Message type codes that each command listener returns from getMsgType to select the messages it
 * handles.
 */
package com.tencent.submarine.business.push.entity;

public class PushConstant {

    /**
     * 刷新登录
     */
    public static final int MSG_REFRESH_LOGIN_STATE = 1000;

    /**
     * 上报日志
     */
    public static final int MSG_REPORT_LOG = 1001;

    /**
     * 清楚所有通知
     */
    public static final int MSG_CLEAR_ALL_NOTIFICATION = 1002;

    /**
     * cmd command index
     */
    public static final int MSG_CMD = 2222;
}
