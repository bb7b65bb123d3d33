// Stand-in for the WeChat open SDK (share and sign-in), not used here as it is the maker's SDK and talks to the WeChat app.
// The WeChat "app" here: a registered app id may send any request whose arguments check out; a share (message
// or open business view) is sent at once and WeChat returns to the app's entry activity
// (<package>.wxapi.WXEntryActivity) with its answer. The answer comes back through handleIntent as the intent
// WeChat would return: the extras "_wxapi_baseresp_errcode" (default 0, sent) and "_wxapi_command_type" and
// "_wxapi_baseresp_transaction" (default: the last request's).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {
    /** The API level the stand-in WeChat reports: new enough for timeline, file provider and open business view. */
    public static final int SUPPORT_API = 0x28000000;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
    }

    private static final class StandInApi implements IWXAPI {
        private final Context mContext;
        private String mAppId;
        private BaseReq mLastReq;

        StandInApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return appId != null && !appId.isEmpty();
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORT_API;
        }

        @Override
        public synchronized boolean sendReq(BaseReq req) {
            if (mAppId == null || mAppId.isEmpty() || req == null || !req.checkArgs()) {
                return false;
            }
            mLastReq = req;
            if (mContext != null && (req.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX
                    || req.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW)) {
                String packageName = mContext.getPackageName();
                mContext.startActivity(new Intent().setClassName(packageName, packageName + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("_wxapi_command_type", req.getType())
                        .putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK)
                        .putExtra("_wxapi_baseresp_transaction", req.transaction));
            }
            return true;
        }

        @Override
        public synchronized boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            int type = intent.getIntExtra("_wxapi_command_type", mLastReq == null ? -1 : mLastReq.getType());
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                resp = new SendMessageToWX.Resp();
            } else if (type == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW) {
                WXOpenBusinessView.Resp businessResp = new WXOpenBusinessView.Resp();
                if (mLastReq instanceof WXOpenBusinessView.Req) {
                    businessResp.businessType = ((WXOpenBusinessView.Req) mLastReq).businessType;
                }
                resp = businessResp;
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
            String transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
            resp.transaction = transaction != null ? transaction : mLastReq == null ? null : mLastReq.transaction;
            handler.onResp(resp);
            return true;
        }
    }
}
