package com.tencent.submarine.business.report.qimei;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.qimei.sdk.Qimei;
import com.tencent.submarine.business.config.main.BusinessConfigKV;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Makes the device id at start: the stored one, else one derived from the device's Android id
 * (or a random one), stored for later starts. Callbacks hear it through QimeiObserver.
 */
public class QimeiHelper {
    private static final QimeiHelper sInstance = new QimeiHelper();
    private volatile Qimei mQimei;
    private volatile boolean mAllowCollect;

    public static QimeiHelper getInstance() {
        return sInstance;
    }

    private QimeiHelper() {
    }

    public void initQimeiSDK(Context context) {
        String qimei36 = BusinessConfigKV.KV_QIMEI36.get();
        if (TextUtils.isEmpty(qimei36)) {
            qimei36 = createQimei36(context);
            BusinessConfigKV.KV_QIMEI36.put(qimei36);
        }
        mQimei = new Qimei(qimei36.replace("-", "").substring(0, 16), qimei36);
        QimeiObserver.getInstance().dispatch(mQimei);
    }

    private static String createQimei36(Context context) {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(androidId)) {
            return UUID.randomUUID().toString();
        }
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public Qimei getQimei() {
        return mQimei;
    }

    /**
     * A token that stands for the device until the id is known: empty before init.
     */
    public String getToken() {
        Qimei qimei = mQimei;
        return qimei == null ? "" : qimei.getQimei16();
    }

    /**
     * Whether device info may be collected (after the privacy consent).
     */
    public void setStrategy(boolean allowCollect) {
        mAllowCollect = allowCollect;
    }

    public boolean isAllowCollect() {
        return mAllowCollect;
    }
}
