/*
 * Resolves the cmdId for a JCE request and returns -1 when none is found. A positive cmdId already
 * set on the request wins. Otherwise the request's simple class name goes to VBJCECmdConverter's
 * converter list. If that fails, the name minus its last seven characters is looked up in the
 * IVBJCECmd set through setCmdIdImpl, or in the VBJCECmdEnumClass tables when none was set.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.vb.jce.export.VBJCECmd;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;

/**
 * VB层框架内的cmdId协助性质类集合
 *
 */
class VBJCECmdAssist {

    private static final int NO_CMDID = -1;

    /**
     * 端上来管理Request和Response关系的配置，可能会有些冷门的request和response没有放进来
     * 这里是一个统一兼容入口，当request找不到对应的cmdid时，去掉request class name结尾的"Request"，
     * 再把得到的class name传给这个接口。
     * 给业务方统一兼容逻辑
     */
    private static IVBJCECmd mCmdIdImpl;

    /**
     * Same lookup with an empty log tag.
     */
    static int getCmdId(VBJCERequest nxInnerRequest) {
        return getCmdId("", nxInnerRequest);
    }

    private static void loge(String logTag, String log) {
        VBJCELog.e("NXNetwork_JCE_CmdAssist", logTag == null ? "" : logTag + log);
    }

    private static void logi(String logTag, String log) {
        VBJCELog.i("NXNetwork_JCE_CmdAssist", logTag == null ? "" : logTag + log);
    }

    /**
     * 外部实现的cmd id接口
     */
    static void setCmdIdImpl(IVBJCECmd cmdIdImpl) {
        mCmdIdImpl = cmdIdImpl;
    }

    static int getCmdId(String logTag, VBJCERequest nxInnerRequest) {
        if (nxInnerRequest == null) {
            return NO_CMDID;
        }

        int cmdId = nxInnerRequest.getCmdId();
        // Zero or a negative value counts as unset, so only a positive id skips the lookup.
        if (cmdId > 0) {
            return cmdId;
        }

        JceStruct reqStruct = nxInnerRequest.getRequest();
        String requestClassName = reqStruct.getClass().getSimpleName();
        // 1.首先从cmdid转化器列表当中寻找
        int localCmdId = VBJCECmdConverter.getRequestCmdId(requestClassName);
        if (localCmdId > 0) {
            logi(logTag, "getCmdId() request class name:" + requestClassName + ", find cmdId from converter list :" + localCmdId);
            return localCmdId;
        }

        // 2.转化器列表也没有找到的情况，去掉request class name结尾的"Request"，传递给外部实现的接口
        String responseClassName = "";
        try {
            // Drops the last seven characters, the length of Request: GetFooRequest gives GetFoo.
            // A name shorter than seven characters throws StringIndexOutOfBoundsException, which
            // is caught below and turned into -1.
            responseClassName = requestClassName.substring(0, requestClassName.length() - 7);
        } catch (Exception e) {
            loge(logTag, "getCmdId() request class name:" + requestClassName + ",find cmd id error ", e);
            return NO_CMDID;
        }

        // When an IVBJCECmd has been set it fully replaces the enum tables, and a miss there does
        // not fall through to them.
        if (mCmdIdImpl == null) {
            VBJCECmdEnumClass cmdEnumClass = VBJCECmdEnumClass.convert(responseClassName);
            if (cmdEnumClass != null) {
                logi(logTag, "getCmdId() requestClassName: " + requestClassName + ",responseClassName: " + responseClassName + ",cmdId: " + cmdEnumClass.value());
                return cmdEnumClass.value();
            }
        } else {
            VBJCECmd vbjceCmd = mCmdIdImpl.convert(responseClassName);
            if (vbjceCmd != null) {
                logi(logTag, "getCmdId() requestClassName: " + requestClassName + ",responseClassName: " + responseClassName + ",cmdId: " + vbjceCmd.getCmdId());
                return vbjceCmd.getCmdId();
            }
        }

        loge(logTag, "getCmdId() request class name:" + requestClassName + ", find cmdId fail");
        return NO_CMDID;
    }

    private static void loge(String logTag, String log, Exception e) {
        VBJCELog.e("NXNetwork_JCE_CmdAssist", logTag == null ? "" : logTag + log, e);
    }
}
