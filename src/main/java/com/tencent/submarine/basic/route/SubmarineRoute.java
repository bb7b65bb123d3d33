/*
 * Public front of the router. init hands the params to RouteJumpInject and stores a dialog
 * listener; showRouteDialog posts a task through HandlerUtils that passes the dialog name and
 * button id to that listener.
 */
package com.tencent.submarine.basic.route;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.HandlerUtils;

/**
 * 业务外部调用的route，这个只做初始化和触发弹窗的operation
 *
 */
public class SubmarineRoute {

    /**
     * May be null, either because init was never called or because it was given null.
     */
    private static OnShowRouteDialogListener sOnShowRouteDialogListener;
    public interface OnShowRouteDialogListener {

        /**
         * 跳转外部传入的弹窗回调
         *
         * @param dialogName 弹窗名称
         * @param buttonId 需要指定打开的弹窗按钮id
         */
        void onShowRouteDialog(String dialogName, int buttonId);

    }

    /**
     * 该初始化方法需要应用在所有跳转场景之前调用
     *
     * @param jumpParams 初始化参数
     */
    public static void init(@NonNull RouteJumpParams jumpParams, OnShowRouteDialogListener listener) {
        RouteJumpInject.init(jumpParams);
        sOnShowRouteDialogListener = listener;
    }

    public static void showRouteDialog(String dialogName, int buttonId) {
        HandlerUtils.post(() -> {
            // The field is read when the posted task runs, not when it is posted; if no listener
            // is set at that moment, the request is silently dropped.
            OnShowRouteDialogListener listener = sOnShowRouteDialogListener;
            if (listener != null) {
                listener.onShowRouteDialog(dialogName, buttonId);
            }
        });
    }

}
