package com.tencent.qqlive.qadcore.widget.shake.report;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Reports a shake interaction that succeeded (by a shake or a click on its view) as a click of the
 * report SDK, with the parameters its user adds.
 */
public interface IShakeVRReport {
    /** Gives the parameters of the report (the ad's, its state) for a shake or a click. */
    interface IShakeOtherParamsGetter {
        Map<String, Object> getShakeOtherParams(boolean isShake);
    }

    void setShakeOtherParamsGetter(IShakeOtherParamsGetter getter);

    /** Reports on the view when the interaction succeeded (nothing otherwise). */
    void reportWhenSuccess(View view, Context context, boolean isShake, boolean isSuccess);
}
