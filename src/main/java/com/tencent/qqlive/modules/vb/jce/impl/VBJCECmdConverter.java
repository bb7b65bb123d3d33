/*
 * Maps a request class name to a cmdId, or to a response class name, by asking each converter in a
 * shared static list in order and taking the first usable answer. The list is installed through
 * setCmdConverterList. Until then, or while the list is empty, lookups return -1 or null.
 * VBJCECmdAssist.getCmdId calls getRequestCmdId as the first step of its search.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import android.text.TextUtils;

import java.util.List;

/**
 * 把request协议转化为cmdid
 *
 */
class VBJCECmdConverter {

    /**
     * Held by reference, so changes made to the list after it is set are seen by later lookups.
     */
    static List<IVBJCECmdConverter> mCmdIdConverterList;

    /**
     * 将request协议名转换为cmdid
     */
    static int getRequestCmdId(String requestClassName) {
        if (TextUtils.isEmpty(requestClassName)) {
            return -1;
        }

        // 1.检查是否适配器列表没设置，直接返回；
        if (mCmdIdConverterList == null) {
            return -1;
        }

        // 2.检查是否为空，直接返回；
        if (mCmdIdConverterList.isEmpty()) {
            return -1;
        }

        // 3.依次检查列表中各个Converter是否能转化该request
        int size = mCmdIdConverterList.size();
        // Order matters: the first converter that returns a positive id wins, and zero or a
        // negative value means not handled. With no hit the result is -1.
        for (int i = 0; i < size; i++) {
            IVBJCECmdConverter converter = mCmdIdConverterList.get(i);
            int cmdId = converter.getRequestCmdId(requestClassName);
            if (cmdId > 0) {
                logi("cmdId convert list find cmdId : " + cmdId);
                return cmdId;
            }
        }

        logi("cmdId convert list not find cmdId");
        return -1;
    }

    /**
     * 根据request找到对应的response class name
     */
    static String getResponseClassName(String requestClassName) {
        if (TextUtils.isEmpty(requestClassName)) {
            return null;
        }

        // 1.检查是否适配器列表没设置，直接返回；
        if (mCmdIdConverterList == null) {
            return null;
        }

        // 2.检查是否为空，直接返回；
        if (mCmdIdConverterList.isEmpty()) {
            return null;
        }

        // 3.依次检查列表中各个Converter是否能转化该request
        int size = mCmdIdConverterList.size();
        for (int i = 0; i < size; i++) {
            IVBJCECmdConverter converter = mCmdIdConverterList.get(i);
            String responseClassName = converter.getResponseClassName(requestClassName);
            // An empty string from a converter counts as no answer, just like null, so the loop
            // moves on to the next converter.
            if (!TextUtils.isEmpty(responseClassName)) {
                logi("cmdId convert list find response class name : " + responseClassName);
                return responseClassName;
            }
        }

        logi("cmdId convert list not find response class name");
        return null;
    }

    private static void loge(String log) {
        VBJCELog.e("NXNetwork_JCE_CmdIdConvert", log);
    }

    private static void logi(String log) {
        VBJCELog.i("NXNetwork_JCE_CmdIdConvert", log);
    }

    /**
     * 设置外部的转化器列表
     */
    static void setCmdConverterList(List<IVBJCECmdConverter> cmdConverterList) {
        mCmdIdConverterList = cmdConverterList;
    }
}
