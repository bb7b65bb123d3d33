/*
 * Supplies the qimei36 device id as the push account through a callback, either at once or later.
 * The value is first read from the IBusinessConfig proxy. When that is missing or empty, a qimei
 * observer is registered and the callback runs on the first dispatch that carries a non-null
 * Qimei.
 */
package com.tencent.submarine.business.push.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qimei.sdk.Qimei;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.report.SubmarineCommonIdHelper;
import com.tencent.submarine.business.report.qimei.QimeiCallback;

public final class PushAccountUtils {

    public interface GetAccountCallback {
        void onAccountReady(String account);
    }

    private PushAccountUtils() {

    }

    private static IBusinessConfig getBusinessConfig() {
        return ProxyContainer.get(IBusinessConfig.class);
    }

    public static void getQimei36(@NonNull GetAccountCallback callback) {
        final IBusinessConfig businessConfig = getBusinessConfig();
        // A missing config proxy is treated as an empty id, so control falls through to the
        // observer path.
        final String account = businessConfig == null ? "" : businessConfig.getQimei36();
        if (!TextUtils.isEmpty(account)) {
            callback.onAccountReady(account);
        } else {
            // The anonymous observer removes itself after its first non-null dispatch, so the
            // callback runs once. If no dispatch ever arrives, the callback is never called.
            SubmarineCommonIdHelper.getInstance().registerQimeiObserver(new QimeiCallback() {
                @Override
                public void onQimeiDispatch(Qimei qimei) {
                    if (qimei != null) {
                        // The id from the dispatch is passed on without an emptiness check.
                        callback.onAccountReady(qimei.getQimei36());
                        SubmarineCommonIdHelper.getInstance().unregisterQimeiObserver(this);
                    }
                }
            });
        }
    }
}
