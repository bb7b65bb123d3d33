/*
 * Sends JCE requests through the VB JCE service, looked up from the global RA application context,
 * and relays results to an IProtocolListener. Every sendRequest overload funnels into the
 * six-argument version, which fills in defaults for command id, auto flag, business head and
 * content type. Each sent request's wrapping listener is kept in a static map keyed by request id
 * until a callback arrives. cancelRequest uses that map to route a cancel either to the VB service
 * or to ProtocolManager.
 */
package com.tencent.submarine.jce;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.vb.jce.export.IVBJCEListener;
import com.tencent.qqlive.modules.vb.jce.export.VBJCEAutoFlag;
import com.tencent.qqlive.modules.vb.jce.export.VBJCEContentType;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;
import com.tencent.qqlive.modules.vb.jce.service.IVBJCEService;
import com.tencent.qqlive.ona.protocol.jce.BusinessHead;
import com.tencent.qqlive.route.IProtocolListener;
import com.tencent.qqlive.route.ProtocolManager;
import com.tencent.raft.raftframework.RAApplicationContext;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供便于在业务中使用的纯VB的能力。
 */
public class JceRequest {

    private static final String TAG = "JceRequest";
    /**
     * Holds the wrapper listener of each request still pending with the VB service. Entries are
     * added after send returns and removed by the success or failure callback, or by
     * cancelRequest.
     */
    private static final Map<Integer, IVBJCEListener<JceStruct, JceStruct>> mRequestMap = new HashMap<>();

    /**
     * The three shortest overloads substitute -1 for a missing cmdId and VBJCEAutoFlag.Unknown for
     * a missing auto flag.
     */
    public static int sendRequest(final JceStruct cmdRequest, IProtocolListener protocolListener) {
        return sendRequest(-1, VBJCEAutoFlag.Unknown, cmdRequest, protocolListener);
    }

    public static int sendRequest(final VBJCEAutoFlag autoFlag, final JceStruct cmdRequest, IProtocolListener protocolListener) {
        return sendRequest(-1, autoFlag, cmdRequest, protocolListener);
    }

    public static int sendRequest(final int cmdId, final JceStruct cmdRequest, IProtocolListener protocolListener) {
        return sendRequest(cmdId, VBJCEAutoFlag.Unknown, cmdRequest, protocolListener);
    }

    /**
     * 发送请求
     *
     * @param cmdId         请求的协议id
     * @param autoFlag      vb内部自动处理标识，VBJCEAutoFlag.Unknown标识由vb自动判断是否调用自动处理
     * @param cmdRequest    请求体，必须包含BusinessHead，若不包含，需要使用{@link #sendRequest(int, VBJCEAutoFlag, JceStruct, BusinessHead, IProtocolListener)}
     * @param protocolListener 协议回调实现
     */
    public static int sendRequest(final int cmdId, final VBJCEAutoFlag autoFlag, final JceStruct cmdRequest, IProtocolListener protocolListener) {
        // A null business head is passed here, so cmdRequest must already carry its BusinessHead,
        // as the javadoc above requires.
        return sendRequest(cmdId, autoFlag, cmdRequest, null, protocolListener, VBJCEContentType.JCE);
    }

    /**
     * 该方法适用于自定义BusinessHead的场景
     *
     * @param cmdId         请求的协议id
     * @param cmdRequest    请求体，不包含BusinessHead
     * @param businessHead  请求头
     * @param protocolListener 协议回调实现
     */
    public static int sendRequest(final int cmdId, final VBJCEAutoFlag autoFlag, final JceStruct cmdRequest, BusinessHead businessHead, IProtocolListener protocolListener) {
        return sendRequest(cmdId, autoFlag, cmdRequest, businessHead, protocolListener, VBJCEContentType.JCE);
    }

    public static int sendRequest(final int cmdId, final VBJCEAutoFlag autoFlag, final JceStruct cmdRequest, BusinessHead businessHead, IProtocolListener protocolListener, VBJCEContentType contentType) {
        VBJCERequest<JceStruct> vbJceRequest = new VBJCERequest.Builder<JceStruct>()
                .setRequest(cmdRequest)
                .setAutoFlag(autoFlag)
                .setBusinessHead(businessHead)
                .setCmdId(cmdId)
                .setContentType(contentType)
                .build();

        // The service is looked up on every call. If none is registered, -1 is returned, nothing
        // is stored, and protocolListener is never called back for this request.
        IVBJCEService jceService = RAApplicationContext.getGlobalContext().getService(IVBJCEService.class);
        if (jceService == null) {
            return -1;
        }

        // Translates VB callbacks into the protocol listener's shape. Success reports errCode 0
        // with the response, and failure reports the service's error code with a null response.
        // Both pass the original cmdRequest back and then drop the map entry.
        final IVBJCEListener<JceStruct, JceStruct> jceListener = new IVBJCEListener<JceStruct, JceStruct>() {
            @Override
            public void onSuccess(int requestId, VBJCERequest<JceStruct> request, JceStruct response) {
                if (null != protocolListener) {
                    protocolListener.onProtocolRequestFinish(requestId, 0, cmdRequest, response);
                }
                mRequestMap.remove(requestId);
            }

            @Override
            public void onFailure(int requestId, int errorCode, VBJCERequest<JceStruct> request, Throwable exception) {
                // A null throwable is logged as an empty description instead of being
                // dereferenced.
                final String exceptionDesc = exception != null ? exception.toString() : "";
                QQLiveLog.d(TAG, "error=" + errorCode + " exception=" + exceptionDesc);
                if (null != protocolListener) {
                    protocolListener.onProtocolRequestFinish(requestId, errorCode, cmdRequest, null);
                }
                mRequestMap.remove(requestId);
            }
        };

        int requestId = jceService.send(vbJceRequest, jceListener);
        // The entry is stored only after send returns the id. From here, isRequestIdExist is true
        // for this id until a callback or cancelRequest removes it.
        mRequestMap.put(requestId, jceListener);
        return requestId;
    }

    public static boolean isRequestIdExist(int requestId) {
        return mRequestMap.containsKey(requestId);
    }

    public static void cancelRequest(int requestId) {
        // Ids found in the map were issued by the VB service and are cancelled there. Any other
        // id, including one whose callback already ran and removed it, is passed to
        // ProtocolManager.cancelRequest.
        if (isRequestIdExist(requestId)) {
            IVBJCEService jceService = RAApplicationContext.getGlobalContext().getService(IVBJCEService.class);
            if (jceService != null) {
                jceService.cancel(requestId);
            }
            // The entry is removed even when the service lookup returned null, so a second cancel
            // of the same id goes to ProtocolManager.
            mRequestMap.remove(requestId);
        } else {
            ProtocolManager.getInstance().cancelRequest(requestId);
        }
    }

}
