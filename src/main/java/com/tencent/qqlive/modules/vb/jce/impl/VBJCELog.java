/*
 * Routes module logging through a logger the host supplies. It also keeps a prefix per request,
 * keyed by request id. d, i and e call the logger directly, so setLogImpl must run before any log
 * call.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import java.util.concurrent.ConcurrentHashMap;

public class VBJCELog {

    static final String TASK_MANAGER = "NXNetwork_JCE_TaskManager";
    static final String SENDER = "NXNetwork_JCE_Sender";
    static final String SECURITY_MANAGER = "NXNetwork_JCE_SecurityVerifyManager";
    static final String CMD_ASSIST = "NXNetwork_JCE_CmdAssist";
    static final String PACKAGE_TASK = "NXNetwork_JCE_Task";
    static final String PACKAGE_JCE = "NXNetwork_JCE_JCEFramePackage";
    static final String PACKAGE_HEADER = "NXNetwork_JCE_HeaderPackage";
    static final String PACKAGE_QMF = "NXNetwork_JCE_QmfFramePackage";
    static final String PACKAGE_IMPL = "NXNetwork_JCE_PackageImpl";
    static final String PACKAGE_STRUCT = "NXNetwork_JCE_StructPackage";
    static final String CMDID_CONVERTER = "NXNetwork_JCE_CmdIdConvert";
    private static final String SERVICE_NAME = "NXNetwork_JCE_";
    /**
     * Concurrent so prefixes can be added, read and removed from different threads. Each entry
     * lives from addLogTag until removeLogTag for the same id.
     */
    private static ConcurrentHashMap<Integer, String> mLogTagMap = new ConcurrentHashMap<>();
    private static IVBJCELog sLogImpl;

    /**
     * Builds the tag in brackets, a dash, the id and a trailing space. For example, tag Feed and
     * id 12 give "[Feed]-12 ". A repeated id overwrites the earlier prefix.
     */
    static void addLogTag(int requestId, String logTag) {
        String ts = "[" + logTag + "]-" + requestId + " ";
        mLogTagMap.put(requestId, ts);
    }

    static void d(String module, String msg) {
        sLogImpl.d(module, msg);
    }

    static void e(String module, String msg) {
        sLogImpl.e(module, msg);
    }

    static void e(String module, String msg, Throwable t) {
        sLogImpl.e(module, msg, t);
    }

    /**
     * Returns null for an id with no stored prefix, including one already removed.
     */
    static String getLogTag(int requestId) {
        return mLogTagMap.get(requestId);
    }

    static void i(String module, String msg) {
        sLogImpl.i(module, msg);
    }

    static void removeLogTag(int requestId) {
        mLogTagMap.remove(requestId);
    }

    public static void setLogImpl(IVBJCELog logImpl) {
        sLogImpl = logImpl;
    }
}
