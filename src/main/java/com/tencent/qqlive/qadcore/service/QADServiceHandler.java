/*
 * The host services the ad SDK calls through the handler registered in QADUtilsConfig. They cover
 * the top Activity and page state, a loading view, reward ad loading, and dialogs built from
 * AdDialogData.
 */
package com.tencent.qqlive.qadcore.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tencent.qqlive.protocol.pb.RewardAdSceneType;
import com.tencent.qqlive.qadcore.data.AdDialogData;

/**
 * 宿主为广告 SDK 提供的服务。
 */
public interface QADServiceHandler {
    /**
     * 当前是否在外露启动的详情页。
     */
    boolean isOuterLaunchDetailActivity();

    /**
     * 当前最上层的 Activity。
     */
    Activity getTopActivity();

    /**
     * 宿主的加载中视图，可为空。
     */
    LoadingService generateAdLoadingService();

    /**
     * 在该 Activity 上为该场景加载激励广告；未能开始时返回 false。
     */
    boolean loadRewardAd(Activity activity, RewardAdSceneType sceneType);

    /**
     * 宿主按广告给出的文案与按钮创建对话框（由调用方 show），无法创建时为空。
     */
    Dialog showCustomDialog(Activity activity, AdDialogData data);

    /**
     * Returned by generateAdLoadingService. getLoadingView builds the view for a given context;
     * startLoading and stopLoading take no arguments.
     */
    interface LoadingService {
        View getLoadingView(Context context);

        void startLoading();

        void stopLoading();
    }
}
