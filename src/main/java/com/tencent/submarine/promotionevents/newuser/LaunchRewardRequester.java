/*
 * Requests the cold-launch gold reward for a given window type and passes the parsed answer to one
 * listener. The base requester builds the request from makeRequest, decodes the reply with the
 * adapter from getParseMap, and sends results to the listener from makeListener. On success, each
 * response field is read out and handed on together with the report map. A null response and any
 * network failure both end in the listener's failure callback. The listener must be set before the
 * reply arrives, or the result is dropped.
 */
package com.tencent.submarine.promotionevents.newuser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.protocol.pb.submarine.ColdLaunchWinType;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineColdLaunchGoldRequest;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineColdLaunchGoldResponse;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.network.pb.BaseRequester;

import java.util.HashMap;
import java.util.Map;

public class LaunchRewardRequester extends BaseRequester<SubmarineColdLaunchGoldRequest, SubmarineColdLaunchGoldResponse> {
    private static final String TAG = "LaunchRewardRequester";
    private OnLaunchRewardListener onLaunchRewardListener;
    /**
     * Set once in the constructor and sent in every request this instance builds.
     */
    private ColdLaunchWinType winType;

    public LaunchRewardRequester(ColdLaunchWinType winType){
        this.winType = winType;
    }

    @Override
    protected String getCALLEE() {
        return "trpc.submarine.welfare.Welfare";
    }

    @Override
    protected String getFUNC() {
        return "/trpc.submarine.welfare.Welfare/GetColdLaunchGold";
    }

    @Override
    protected Map<Class<? extends Message>, ProtoAdapter<? extends Message>> getParseMap() {
        Map<Class<? extends Message>, ProtoAdapter<? extends Message>> map = new HashMap<>();
        map.put(SubmarineColdLaunchGoldRequest.class, SubmarineColdLaunchGoldResponse.ADAPTER);
        return map;
    }

    @Override
    protected IVBPBListener<SubmarineColdLaunchGoldRequest, SubmarineColdLaunchGoldResponse> makeListener() {
        // Returns the field below; field initializers run before the constructor body, so this is
        // never null once the object exists.
        return listener;
    }

    @Override
    protected SubmarineColdLaunchGoldRequest makeRequest() {
        return new SubmarineColdLaunchGoldRequest.Builder()
                .win_type(winType)
                .build();
    }

    private final IVBPBListener<SubmarineColdLaunchGoldRequest, SubmarineColdLaunchGoldResponse> listener = new IVBPBListener<SubmarineColdLaunchGoldRequest, SubmarineColdLaunchGoldResponse>() {
        @Override
        public void onSuccess(int requestId, SubmarineColdLaunchGoldRequest request, SubmarineColdLaunchGoldResponse response) {
            // A call that reports success but has no body is treated the same as a failure.
            if (response == null) {
                QQLiveLog.i(TAG, "response is null");
                callbackFailure();
                return;
            }

            // Each proto field is read through PBParseUtils rather than used directly, because the
            // generated fields can be null.
            int needShow = PBParseUtils.read(response.is_show);
            String title = PBParseUtils.read(response.win_gold_text);
            String button = PBParseUtils.read(response.win_btn_text);
            String logo = PBParseUtils.read(response.img_url);
            String action = PBParseUtils.read(response.action_url);
            // A missing window type becomes WIN_TYPE_UNKNOWN, so listeners never receive null
            // here.
            ColdLaunchWinType winType = response.win_type ==null ? ColdLaunchWinType.WIN_TYPE_UNKNOWN : response.win_type;
            // The report map is passed on unread and may be null, which is why the listener marks
            // it @Nullable.
            Map<String, String> reportInfo = response.report_info;

            QQLiveLog.i(TAG, "response success: " + "needShow:" + needShow + " title:" + title + " tips:" + button + " logo:" + logo + " action:" + action);

            // 回调数据
            if (onLaunchRewardListener != null) {
                onLaunchRewardListener.onLaunchRewardSuccess(needShow, title, button, logo, action,winType, reportInfo);
            }
        }

        @Override
        public void onFailure(int requestId, int errorCode, SubmarineColdLaunchGoldRequest request, SubmarineColdLaunchGoldResponse response, Throwable e) {
            // A null throwable adds nothing to the log line, so only the error code appears.
            QQLiveLog.i(TAG, "response failure:" + errorCode + (e == null ? "" : e.getMessage()));
            callbackFailure();
        }
    };

    public void setOnLaunchRewardListener(OnLaunchRewardListener onLaunchRewardListener) {
        this.onLaunchRewardListener = onLaunchRewardListener;
    }

    private void callbackFailure() {
        if (onLaunchRewardListener != null) {
            onLaunchRewardListener.onLaunchRewardFailure();
        }
    }

    public interface OnLaunchRewardListener {
        /**
         * The tips argument carries the response's button text, not a separate tips field.
         */
        void onLaunchRewardSuccess(@NonNull int needShow, @NonNull String title, @NonNull String tips, @NonNull String logo, @NonNull String action,ColdLaunchWinType winType,@Nullable Map<String, String> reportInfo);
        void onLaunchRewardFailure();
    }
}
