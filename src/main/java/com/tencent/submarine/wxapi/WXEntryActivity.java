package com.tencent.submarine.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.qqlive.modules.vb.share.service.VBShareServiceFactory;

/**
 * Where WeChat returns to the app: reads the answer from the intent ("_wxapi_command_type",
 * "_wxapi_baseresp_errcode", "_wxapi_sendauth_resp_token") and hands a sign-in's to
 * WXEntryHandlerManager, any other (a share's) to the share module.
 */
public class WXEntryActivity extends Activity {
    public static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
    public static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";
    public static final String KEY_AUTH_CODE = "_wxapi_sendauth_resp_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
        finish();
    }

    private void handle(Intent intent) {
        BaseResp resp = parse(intent);
        if (resp != null) {
            WXEntryHandlerManager.get().dispatch(resp, this, intent);
        } else if (intent != null && intent.hasExtra(KEY_COMMAND_TYPE)) {
            VBShareServiceFactory.create().handleWeChatIntent(this, intent);
        }
    }

    static BaseResp parse(Intent intent) {
        if (intent == null || intent.getIntExtra(KEY_COMMAND_TYPE, 0) != SendAuth.TYPE) {
            return null;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        // Read unchecked (the sign-in SDK, handed the intent, checks the answer): no error code is no success.
        resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra(KEY_ERR_STR);
        resp.code = intent.getStringExtra(KEY_AUTH_CODE);
        return resp;
    }
}
