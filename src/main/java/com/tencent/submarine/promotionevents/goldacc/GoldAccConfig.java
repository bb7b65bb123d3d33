/*
 * Holds the server-side settings for gold acceleration during a TrueView ad and refreshes them
 * asynchronously. fetchGoldAccConfig checks the tab config switch, then asks
 * GoldAccConfigRequester for a response whose fields are copied in one synchronized block, so
 * readers such as needAcc and getTips see values from a single response. Until the first
 * successful fetch the fields keep their Java defaults, so needAcc returns false and tips is null.
 * fetchGoldAccConfigWhenRefresh fetches only if no fetch has succeeded yet.
 */
package com.tencent.submarine.promotionevents.goldacc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.protocol.pb.submarine.TrueViewGoldAccConfigResponse;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;

public class GoldAccConfig {

    private static final String TAG = "GoldAccConfig";

    private GoldAccConfigRequester requester;

    private boolean switchAccOn;
    /**
     * Updated both from the config response and, through setReachUpperLimit, from each
     * increase-gold result.
     */
    private boolean reachUpperLimit;

    private int firstStageGold;
    private int secondStageGold;

    private String tips;
    private int tipsDurationMs;

    /**
     * Set only after a successful fetch; a failed fetch leaves it false, so a later login refresh
     * retries.
     */
    private boolean hasFetchConfig;

    public GoldAccConfig() {
        requester = new GoldAccConfigRequester();
    }

    /**
     * Requires the tab switch to read exactly 1 and the last fetched switch to be on; before any
     * successful fetch switchAccOn is false, so this returns false.
     */
    public synchronized boolean needAcc() {
        if (TabManagerHelper.getConfigInt("true_view_advertisement_reward_enabled") != 1) {
            QQLiveLog.i(TAG, "tab switch off");
            return false;
        }
        return switchAccOn;
    }

    public synchronized String getTips() {
        return tips;
    }

    public synchronized int getTipsDurationMs() {
        return tipsDurationMs;
    }

    /**
     * The same tab switch check here means no request is sent while the feature is off.
     */
    public void fetchGoldAccConfig() {
        if (TabManagerHelper.getConfigInt("true_view_advertisement_reward_enabled") != 1) {
            QQLiveLog.i(TAG, "tab switch off");
            return;
        }
        QQLiveLog.i(TAG, "fetchGoldAccConfig");
        requester.asyncFetchGoldAccConfig(new GoldAccConfigRequester.AsyncFetchGoldAccConfigListener() {
            @Override
            public void onSuccess(@NonNull TrueViewGoldAccConfigResponse response) {
                // Locks the outer GoldAccConfig, the same monitor the synchronized getters use, so
                // a reader never mixes a switch value and tips from different responses.
                synchronized (GoldAccConfig.this) {
                    switchAccOn = PBParseUtils.read(response.switch_acc_on);
                    reachUpperLimit = PBParseUtils.read(response.reach_upper_limit);
                    tips = PBParseUtils.read(response.tips);
                    tipsDurationMs = PBParseUtils.read(response.tips_duration_ms);
                    firstStageGold = PBParseUtils.read(response.first_stage_gold);
                    secondStageGold = PBParseUtils.read(response.second_stage_gold);
                    QQLiveLog.i(TAG, "fetch acc config success, switch=" + switchAccOn
                            + ",limit=" + reachUpperLimit
                            + ",tips=" + tips
                            + ",duration=" + tipsDurationMs
                            + ",firstStageGold=" + firstStageGold
                            + ",secondStageGold=" + secondStageGold
                    );
                    hasFetchConfig = true;
                }
            }

            @Override
            public void onFailure(int errCode, @Nullable TrueViewGoldAccConfigResponse response,
                                  Throwable e) {
                // A failure keeps the previously fetched values and leaves hasFetchConfig
                // unchanged.
                QQLiveLog.i(TAG, "fetchGoldAccConfig failed errCode=" + errCode);
            }
        });
    }

    /**
     * Called on login refresh; once a config has been fetched, refreshes send nothing. Example:
     * after a failed first fetch hasFetchConfig is still false, so the next refresh sends a new
     * request.
     */
    public void fetchGoldAccConfigWhenRefresh() {
        if (hasFetchConfig) {
            return;
        }
        fetchGoldAccConfig();
    }

    public synchronized void setReachUpperLimit(boolean reachUpperLimit) {
        this.reachUpperLimit = reachUpperLimit;
    }

    public int getSecondStageGold() {
        return secondStageGold;
    }
}
