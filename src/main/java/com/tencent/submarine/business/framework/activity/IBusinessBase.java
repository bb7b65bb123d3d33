package com.tencent.submarine.business.framework.activity;

import com.tencent.submarine.basic.route.RouteDialogConfig;

/**
 * Screens implement this so route handling can raise a dialog or start an APK upgrade download.
 */
public interface IBusinessBase {

    /**
     * 唤起弹框
     *
     * @param dialogType   弹框类型
     * @param positiveDesc 正向按钮描述
     * @param dialogConfig 弹框配置
     */
    void onHandleRouteDialog(String dialogType, String positiveDesc, RouteDialogConfig dialogConfig);

    /**
     * apk升级下载
     */
    void onHandleApkDownload(String imagePath);
}
