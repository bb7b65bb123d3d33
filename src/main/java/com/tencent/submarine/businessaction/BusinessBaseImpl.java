/*
 * Handles two IBusinessBase actions. It shows a route dialog only when the current page and the
 * dialog type allow it. It also starts an APK download from an UpgradeInfo passed as a JSON string
 * and parsed with GsonSafe.
 */
package com.tencent.submarine.businessaction;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.component.utils.GsonSafe;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.route.RouteDialogConfig;
import com.tencent.submarine.basic.route.RouteDialogType;
import com.tencent.submarine.basic.route.SubmarineRoute;
import com.tencent.submarine.business.framework.activity.IBusinessBase;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.business.upgradeimpl.UpgradeInfo;
import com.tencent.submarine.business.upgradeimpl.dialog.UpgradeResultHandler;
import com.tencent.submarine.business.upgradeimpl.upgrade.callback.IUpgradeInfo;

/**
 * 分支实现类
 */
public class BusinessBaseImpl implements IBusinessBase {

    private static final String TAG = "BusinessBaseImpl";

    /**
     * 处理路由打开浮层
     *
     * @param actName 当前页面
     * @param vId     视频id
     * @param config  配置信息
     */
    @Override
    public void onHandleRouteDialog(String actName, String vId, RouteDialogConfig config) {
        // config is dereferenced before any check, so it must not be null.
        if (allowToShowRouteDialog(actName, config.getDialogTypeValue())) {
            SubmarineRoute.showRouteDialog(vId, config.getDialogResId());
        }
    }

    /**
     * 配置的key需要对应
     *
     * @param actName           当前页面
     * @param dialogTypeInteger 浮层类型
     * @return 是否允许展示浮层
     */
    private boolean allowToShowRouteDialog(String actName, int dialogTypeInteger) {
        //广告落地页不弹唤端
        if ("page_ad_landing".equals(actName)) {
            // The ad landing page blocks every dialog type, so this check comes first.
            return false;
        }

        //裂变接收奖励浮层需登录且开关打开
        if (dialogTypeInteger == RouteDialogType.FISSION_INVITE.getValue()) {
            // The toggle is read and logged before the login check, and both must hold for the
            // fission dialog to show.
            boolean allowToShow = TabManagerHelper.isToggleOn("switch_fission_accept_on");
            QQLiveLog.i(TAG, "allowToShowDialog switch_fission_accept_on:" + allowToShow);
            return LoginServer.get().isLogin() && allowToShow;
        }

        //推广类唤端浮层直接展示
        if (RouteDialogType.LOCAL_PROMOTION.getValue() == dialogTypeInteger) {
            QQLiveLog.d(TAG, "allowToShowRouteDialog LOCAL_PROMOTION show");
            // Apart from the ad landing page, the promotion dialog has no further condition.
            return true;
        }
        // Any other dialog type is refused.
        return false;
    }

    /**
     * 直接下载
     *
     * @param upgradeInfoString string类型UpgradeInfo
     */
    @Override
    public void onHandleApkDownload(String upgradeInfoString) {
        if (StringUtils.isEmpty(upgradeInfoString)) {
            return;
        }
        // If parsing yields null, the download stops at doDownloadApk's null check.
        UpgradeInfo upgradeInfo = GsonSafe.fromJson(upgradeInfoString, UpgradeInfo.class);
        doDownloadApk(upgradeInfo);
    }

    private void doDownloadApk(IUpgradeInfo upgradeInfo) {
        if (upgradeInfo == null) {
            return;
        }
        // A new handler is created for each call, and the download is started against the top
        // activity returned by LifeCycleModule.
        UpgradeResultHandler upgradeResultHandler = new UpgradeResultHandler();
        QQLiveLog.i(TAG, "doDownloadApk:" + upgradeInfo.toString());
        upgradeResultHandler.onStartDownload(LifeCycleModule.getTopStackActivity(), upgradeInfo);
    }
}
