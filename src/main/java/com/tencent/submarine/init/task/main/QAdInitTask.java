/*
 * Sets up the ad SDK's shared settings and gives it a HostServiceHandler through which the SDK
 * calls back into the app. execute sets the context, the debug flag and the handler on
 * QADUtilsConfig, copies the context into AdCoreUtils.CONTEXT and starts MTA reporting. The
 * handler loads reward ads and builds custom dialogs, and returns fixed values for the other
 * calls.
 */
package com.tencent.submarine.init.task.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.tencent.qqlive.module.launchtask.strategy.ProcessStrategy;
import com.tencent.qqlive.module.launchtask.strategy.ThreadStrategy;
import com.tencent.qqlive.module.launchtask.task.InitTask;
import com.tencent.qqlive.module.launchtask.task.LoadType;
import com.tencent.qqlive.qadconfig.report.QAdMtaReport;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadcore.data.AdDialogData;
import com.tencent.qqlive.qadcore.service.QADServiceHandler;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.protocol.pb.RewardAdSceneType;
import com.tencent.qqlive.rewardad.controller.QAdRewardManager;
import com.tencent.qqlive.rewardad.data.video.RewardAdLoadInfo;
import com.tencent.submarine.basic.injector.Config;

/**
 * Ad SDK init on the main looper during AppCreate, main process only: hands the SDK the app
 * context, debug flag and host services and starts MTA reporting. The splash preload waits for the
 * privacy agreement (QAdSplashPreloadTask).
 */
public class QAdInitTask extends InitTask {
    public QAdInitTask() {
        super(LoadType.AppCreate, ThreadStrategy.MainLooper, ProcessStrategy.MAIN);
    }

    @Override
    public boolean execute() {
        Context context = Config.getContext();
        // The context comes from Config rather than BasicApplication, the same source the
        // AttachBase tasks use.
        QADUtilsConfig.setAppContext(context);
        QADUtilsConfig.setDebug(Config.isDebug());
        QADUtilsConfig.setServiceHandler(new HostServiceHandler());
        // This reads the context back from QADUtilsConfig, so it must stay after setAppContext or
        // it would copy whatever value was stored before.
        AdCoreUtils.CONTEXT = QADUtilsConfig.getAppContext();
        // MTA reporting gets the same debug flag that was given to QADUtilsConfig above.
        QAdMtaReport.initMTAConfig(context, Config.isDebug());
        return true;
    }

    /**
     * The host services the ad SDK asks for.
     */
    private static class HostServiceHandler implements QADServiceHandler {
        @Override
        public boolean isOuterLaunchDetailActivity() {
            // Fixed answer: a detail activity is never reported as launched from outside.
            return false;
        }

        @Override
        public Activity getTopActivity() {
            // Always null, so the SDK never gets a top activity from this host.
            return null;
        }

        @Override
        public LoadingService generateAdLoadingService() {
            // Always null, so no loading service is offered to the SDK.
            return null;
        }

        @Override
        public boolean loadRewardAd(Activity activity, RewardAdSceneType sceneType) {
            // If either argument is null, the method returns false and no load starts.
            if (activity == null || sceneType == null) {
                return false;
            }
            new QAdRewardManager(activity).loadRewardAd(new RewardAdLoadInfo(sceneType));
            // A return of true means a load was requested through a new QAdRewardManager bound to
            // this activity, not that an ad arrived.
            return true;
        }

        /**
         * A plain alert dialog with the ad's message and its two buttons in their colours; none without an activity.
         */
        @Override
        public Dialog showCustomDialog(Activity activity, AdDialogData data) {
            // Without an activity there is nothing to build the dialog on, so the caller gets
            // null.
            if (activity == null) {
                return null;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(data.message)
                    .setNegativeButton(data.negativeText, data.negativeListener)
                    .setPositiveButton(data.positiveText, data.positiveListener)
                    .create();
            // Button colours are set in the show listener because AlertDialog.getButton returns
            // null until the dialog has been shown.
            dialog.setOnShowListener(d -> {
                // A resource id of 0 never names a resource, so 0 here keeps the default button
                // colour; the positive button below follows the same rule.
                if (data.negativeColorId != 0) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(activity.getResources().getColor(data.negativeColorId));
                }
                if (data.positiveColorId != 0) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(activity.getResources().getColor(data.positiveColorId));
                }
            });
            // The dialog is returned unshown; the caller decides when to show it.
            return dialog;
        }
    }
}
