/*
 * Sends scanned QR code content to a server check service and turns the reply into a QRCodeResult
 * for the caller's listener. The overrides supply the pieces BaseRequester needs: the request
 * built from the constructor's content, the response adapter, the callee and function names, and
 * the listener that receives outcomes. Each outcome goes to a QRCodeListener held only by weak
 * reference. A failure or a null response gives the listener null. Otherwise it gets a result
 * whose URL and info are filled only when the action URL and the action info are both present.
 */
package com.tencent.submarine.business.qrcodewrapper.request;

import androidx.annotation.Nullable;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.protocol.pb.Action;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineQrCodeCheckRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineQrCodeCheckResponse;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.network.pb.BaseRequester;
import com.tencent.submarine.business.qrcodewrapper.bean.QRCodeResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求服务端检测二维码是否合法
 */
public class SubmarineQrCodeCheckRequester extends BaseRequester<SubmarineQrCodeCheckRequest, SubmarineQrCodeCheckResponse> {

    private static final String TAG = "SubmarineQrCodeCheckRequester";

    /**
     * Receives null when the request failed or the server returned no response body, so callers
     * must handle a null result.
     */
    public interface QRCodeListener {
        void onScanResponse(@Nullable QRCodeResult result);
    }

    /**
     * One instance per requester; makeListener hands out this same object, so every call made
     * through this requester reports here.
     */
    private final IVBPBListener<SubmarineQrCodeCheckRequest, SubmarineQrCodeCheckResponse> mVBPBListener =
            new IVBPBListener<SubmarineQrCodeCheckRequest, SubmarineQrCodeCheckResponse>() {

                @Override
                public void onSuccess(int id, SubmarineQrCodeCheckRequest request, SubmarineQrCodeCheckResponse response) {
                    QQLiveLog.i(TAG, "onSuccess response：" + response);
                    // If the caller's listener has been garbage-collected, the response is only
                    // logged and dropped.
                    final QRCodeListener listener = mQRCodeListener.get();
                    if (listener == null) {
                        QQLiveLog.i(TAG, "onSuccess but listener empty");
                        return;
                    }
                    if (response == null) {
                        listener.onScanResponse(null);
                        return;
                    }
                    // Result code and error message are copied in every non-null case, even when
                    // the URL and info below stay unset.
                    final QRCodeResult result = new QRCodeResult();
                    final Action action = response.action;
                    result.setResultCode(PBParseUtils.read(response.result_code));
                    result.setErrMsg(PBParseUtils.read(response.err_msg));
                    // An action without a URL yields a result carrying only the code and message.
                    if (action == null || StringUtils.isEmptyStr(action.url)) {
                        QQLiveLog.i(TAG, "onSuccess action empty");
                        listener.onScanResponse(result);
                    } else {
                        final Map<String, String> info = response.action_info;
                        // When action info is missing or empty the URL is not set either, so a
                        // result has both URL and info or neither.
                        if (info == null || info.isEmpty()) {
                            QQLiveLog.i(TAG, "onSuccess action info empty");
                            listener.onScanResponse(result);
                        } else {
                            result.setUrl(action.url);
                            result.setInfo(info);
                            listener.onScanResponse(result);
                        }
                    }
                }

                @Override
                public void onFailure(int id, int errCode, SubmarineQrCodeCheckRequest request, SubmarineQrCodeCheckResponse response, Throwable exception) {
                    // Failure is delivered as null, the same as a null response, so the listener
                    // cannot tell the two apart.
                    QQLiveLog.w(TAG, "onFailure errorCode：" + errCode + " response：" + response + " exception:" + exception);
                    final QRCodeListener listener = mQRCodeListener.get();
                    if (listener != null) {
                        listener.onScanResponse(null);
                    }
                }
            };

    private String mQRCodeContent;

    /**
     * Weak so the requester does not keep the listener alive; the caller must hold its own strong
     * reference or the callback is lost.
     */
    private WeakReference<QRCodeListener> mQRCodeListener;

    public SubmarineQrCodeCheckRequester(String content, QRCodeListener listener) {
        mQRCodeContent = content;
        mQRCodeListener = new WeakReference<>(listener);
    }

    @Override
    protected Map<Class<? extends Message>, ProtoAdapter<? extends Message>> getParseMap() {
        Map<Class<? extends Message>, ProtoAdapter<? extends Message>> parseMap = new HashMap<>();
        parseMap.put(SubmarineQrCodeCheckRequest.class, SubmarineQrCodeCheckResponse.ADAPTER);
        return parseMap;
    }

    @Override
    protected IVBPBListener<SubmarineQrCodeCheckRequest, SubmarineQrCodeCheckResponse> makeListener() {
        return mVBPBListener;
    }

    @Override
    protected SubmarineQrCodeCheckRequest makeRequest() {
        // The request carries only the content string given to the constructor.
        return new SubmarineQrCodeCheckRequest.Builder().content(mQRCodeContent).build();
    }

    @Override
    protected String getCALLEE() {
        return "trpc.submarine.recognition.Qrcode";
    }

    @Override
    protected String getFUNC() {
        // The function path is the callee name wrapped in slashes, followed by the method name.
        return "/trpc.submarine.recognition.Qrcode/SubmarineQrCodeCheck";
    }
}
