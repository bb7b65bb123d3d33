/*
 * Integer priority levels for app-wide dialogs, running from common dialogs at 0 up to the privacy
 * protocol dialog at 8; no constant uses the values 3 to 5.
 */
package com.tencent.submarine.business.datamodel.model;

/**
 * 全局Dialog优先级
 *
 */
public final class GlobalDialogPriority {
    /**
     * 普通弹窗
     */
    public static final int PRIORITY_COMMON = 0;

    /**
     * 普通更新弹窗
     */
    public static final int PRIORITY_APP_UPDATE = 1;

    public static final int PRIORITY_FS_GUIDE = 2;

    /**
     * 强制更新弹窗，不支持跳过
     */
    public static final int PRIORITY_FORCE_APP_UPDATE = 6;

    /**
     * 前往设置弹窗
     */
    public static final int PRIORITY_GO_SETTING = 7;
    /**
     * 隐私协议弹窗
     */
    public static final int PRIORITY_PIIVATE_PROTOCOL = 8;


    /**
     * The private constructor stops instantiation; the class only holds constants.
     */
    private GlobalDialogPriority() {
    }
}
