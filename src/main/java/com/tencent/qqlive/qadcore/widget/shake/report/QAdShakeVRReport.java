package com.tencent.qqlive.qadcore.widget.shake.report;

import android.content.Context;
import android.view.View;

import com.tencent.qqlive.qadreport.advrreport.QAdVrReport;

import java.util.HashMap;
import java.util.Map;

/**
 * The shake report of an ad: a click of the report SDK on the shaken (or clicked) view, with the shake's
 * threshold and count and its user's parameters.
 */
public class QAdShakeVRReport implements IShakeVRReport {
    private final int mShakeThreshold;
    private final int mShakeCount;
    private IShakeOtherParamsGetter mParamsGetter;

    public QAdShakeVRReport(int shakeThreshold, int shakeCount) {
        mShakeThreshold = shakeThreshold;
        mShakeCount = shakeCount;
    }

    @Override
    public void setShakeOtherParamsGetter(IShakeOtherParamsGetter getter) {
        mParamsGetter = getter;
    }

    @Override
    public void reportWhenSuccess(View view, Context context, boolean isShake, boolean isSuccess) {
        if (!isSuccess || view == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("shake_threshold", mShakeThreshold);
        params.put("shake_count", mShakeCount);
        if (mParamsGetter != null) {
            Map<String, Object> other = mParamsGetter.getShakeOtherParams(isShake);
            if (other != null) {
                params.putAll(other);
            }
        }
        QAdVrReport.reportClickWithParams(view, params);
    }
}
