package com.tencent.submarine.business.config.main;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.submarine.business.config.guid.GUIDManager;
import com.tencent.submarine.business.proxy.IBusinessConfig;

/**
 * The app's business configuration: its ids with the sign-in and player services (the tree's
 * placeholder ids), the device's ids (GUID, OMG id, QIMEI) as the app keeps them, and the device's
 * ABIs.
 */
public class BusinessConfigImpl implements IBusinessConfig {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String PLAYER_KEY = "YOUR_PLAYER_KEY";
    private static final String WX_SCOPE = "snsapi_userinfo";
    /** A direct build, from no market. */
    private static final int MARKET_CHANNEL_ID = 0;
    /** The app's numbers with the player service: placeholders, like the ids above. */
    private static final int PLAYER_PLATFORM = 0;
    private static final int CALLER_ID = 0;
    private static final int QMF_APP_ID = 10012;
    private static final byte QMF_PLATFORM = 1;

    @Override
    public String getWXAppId() {
        return WX_APP_ID;
    }

    @Override
    public String getQQAppId() {
        return QQ_APP_ID;
    }

    @Override
    public int getMarketChannelId() {
        return MARKET_CHANNEL_ID;
    }

    @Override
    public int getPlayerPlatform() {
        return PLAYER_PLATFORM;
    }

    @Override
    public String getDeviceABIs() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    @Override
    public int getCallerId() {
        return CALLER_ID;
    }

    @Override
    public String getPlayerKey() {
        return PLAYER_KEY;
    }

    @Override
    public String getCurrentGUID() {
        return GUIDManager.getInstance().getCurrentGUID();
    }

    @Override
    public String synGetGuid() {
        return GUIDManager.getInstance().synGetGUID();
    }

    @Override
    public String getOmgId() {
        return BusinessConfigKV.KV_OMG_ID.get();
    }

    @Override
    public String getQimei36() {
        return BusinessConfigKV.KV_QIMEI36.get();
    }

    @Override
    public String getScope() {
        return WX_SCOPE;
    }

    public int getQmfAppId() {
        return QMF_APP_ID;
    }

    public byte getQmfPlatform() {
        return QMF_PLATFORM;
    }
}
