/*
 * Sets up the OMG ID SDK from the values in an OMGInitBean and logs any parameter errors the SDK
 * reports through its error callback. It then asks the SDK for IDs; the result arrives in an
 * asynchronous callback. On a zero error code, that callback saves the non-empty IDs into
 * BusinessConfigKV and DeviceUtil and passes the ID to OmgidObserve listeners. init sets up the
 * SDK instance with the context and IDs first, and only then calls initOmgId through the
 * no-argument getInstance.
 */
package com.tencent.submarine.business.config.omg;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.omgid.OMGIDConfig;
import com.tencent.omgid.OMGIDSdk;
import com.tencent.omgid.exception.IllegalParamException;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.datamodel.model.OMGInitBean;

public class OmgModule {


    private static final String TAG = "OmgModule";
    /**
     * Holds the application context rather than the caller's context, so keeping it in a static
     * field does not hold on to an Activity. It is overwritten on every init call.
     */
    public static Context sContext;

    /**
     * 初始化OMG SDK，并保存回调返回的omgId与omgBusinessId
     */
    public static void init(final Context context, OMGInitBean omgid) {
        sContext = context.getApplicationContext();
        // The returned instance is not kept. This call only sets up the SDK with the five bean
        // values, and the later no-argument getInstance relies on that setup.
        OMGIDSdk.getInstance(sContext, omgid.appId, omgid.mid, omgid.guid,
                omgid.qq, omgid.wx);

        // Parameter errors are only logged, as the error code plus the exception message; nothing
        // is stored and no listener is told.
        OMGIDConfig.setOmgErrorCallback((IllegalParamException e) ->
                QQLiveLog.i(TAG,"OmgErrorCallback, errorCode:" + e.getErrorCode() + "; errorMsg:" + e.getMessage()));

        OMGIDSdk.getInstance().initOmgId((errorCode, omgId, omgbusinessId) -> {
            QQLiveLog.i(TAG,"onDispatchCallback");

            // Any non-zero error code ends the callback here, so no ID is saved and OmgidObserve
            // listeners are not notified.
            if (errorCode != 0) {
                QQLiveLog.i(TAG,"errorCode : " + errorCode);
                return;
            }

            // An empty or null ID is not saved. Execution still continues to the notification
            // below, so listeners can receive an empty or null omgId.
            if (!TextUtils.isEmpty(omgId)) {
                QQLiveLog.i(TAG,"omgId : " + omgId);
                BusinessConfigKV.KV_OMG_ID.put(omgId);
                DeviceUtil.setOmgId(omgId);
            }

            if (!TextUtils.isEmpty(omgbusinessId)) {
                BusinessConfigKV.KV_OMG_BUSINESS_ID.put(omgbusinessId);
            }
            // Runs on every zero-error callback, whether or not either ID was saved.
            OmgidObserve.getInstance().onOmgidGet(omgId);
        });

    }

}
