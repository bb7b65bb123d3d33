/*
 * Registry mapping a request's fully qualified class name to its callee and func, used by send
 * when no func is given; one entry is registered when the class loads.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import com.squareup.wire.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求类到 trpc 接口（callee/func）的映射，供不带 callee/func 的 send 使用
 */
public class VBPBServiceInterfaceInfoManager {
    private static final String NAC_CALLEE = "trpc.ias.accessDispQuery.AccessDispQuery";
    private static final Map<String, String[]> sInterfaces = new ConcurrentHashMap<>();

    static {
        register("trpc.ias.accessDispQuery.DispatchRequest", NAC_CALLEE, "/" + NAC_CALLEE + "/Dispatch");
    }

    /**
     * A later register for the same class name replaces the earlier pair.
     */
    public static void register(String requestClassName, String callee, String func) {
        sInterfaces.put(requestClassName, new String[] {callee, func});
    }

    static String getCallee(Message request) {
        String[] info = request == null ? null : sInterfaces.get(request.getClass().getName());
        return info == null ? null : info[0];
    }

    static String getFunc(Message request) {
        String[] info = request == null ? null : sInterfaces.get(request.getClass().getName());
        return info == null ? null : info[1];
    }

    /**
     * Falls back to busId when the request's class has no registered func.
     */
    static String getServiceCmd(Message request, String busId) {
        String func = getFunc(request);
        return func != null ? func : busId;
    }
}
