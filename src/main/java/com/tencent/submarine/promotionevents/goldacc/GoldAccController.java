/*
 * Drives gold acceleration while a TrueView ad plays and reports state changes to an
 * IGoldAccCallback. init fetches config now if logged in, and again on each successful login or
 * refresh. trueViewStart records the player weakly and posts to the main thread, where
 * acceleration turns on only for a logged-in user, a valid ad config and a config that allows it.
 * Each finished progress circle sends an increase-gold request for the current stage, advances the
 * ad config's stage and either resets the circle or exits when all stages are done. Exit and error
 * entry points post to the main thread before changing isAccOn and progress.
 */
package com.tencent.submarine.promotionevents.goldacc;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.protocol.pb.submarine.TrueViewIncreaseGoldResponse;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.android.component.player.api.meta.TrueViewAdConfig;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;

import java.lang.ref.WeakReference;

public class GoldAccController {

    private static final String TAG = "GoldAccController";

    /**
     * The callbacks are marked main-thread only.
     */
    public interface IGoldAccCallback {

        @MainThread
        void updateGoldCircle();

        @MainThread
        void exitAcc();

        @MainThread
        void showTips(String tips, int duration);
    }


    private TrueViewIncreaseGoldRequester trueViewIncreaseGoldRequester;

    private final GoldAccConfig goldAccConfig;

    private TrueViewAdConfig trueViewAdConfig;

    private boolean isAccOn;

    /**
     * Weak so the controller does not keep a player alive; it is only compared by identity in
     * exitAccIfPlayerChanged.
     */
    private WeakReference<PlayerWithUi> weakPlayer;

    /**
     * Fraction of the current circle drawn so far; set by the UI and reset to 0 on start, after
     * each finished stage and on exit.
     */
    private float currentCircleProgress;

    private final IGoldAccCallback goldAccCallback;

    public GoldAccController(@NonNull IGoldAccCallback goldAccCallback) {
        this.goldAccCallback = goldAccCallback;
        goldAccConfig = new GoldAccConfig();
        trueViewIncreaseGoldRequester = new TrueViewIncreaseGoldRequester();
    }

    /**
     * Each call registers one more LoginCallback with LoginServer.
     */
    public void init() {
        if (LoginServer.get().isLogin()) {
            goldAccConfig.fetchGoldAccConfig();
        }
        LoginServer.get().register(new LoginCallback() {
            @Override
            public void onLogin(LoginType loginType, int errType, String reason, int ret) {
                super.onLogin(loginType, errType, reason, ret);
                // errType 0 is treated as a successful login.
                if (errType == 0) {
                    goldAccConfig.fetchGoldAccConfig();
                }
            }

            @Override
            public void onRefresh(LoginType loginType, int ret) {
                super.onRefresh(loginType, ret);
                // ret 0 is treated as a successful refresh; the fetch then happens only if no
                // config has been fetched yet.
                if (ret == 0) {
                    goldAccConfig.fetchGoldAccConfigWhenRefresh();
                }
            }
        });
    }

    public void trueViewStart(@NonNull TrueViewAdConfig adConfig, PlayerWithUi player) {
        // A null player returns before anything is posted, leaving any earlier acceleration state
        // as it was.
        if (player == null) {
            return;
        }
        weakPlayer = new WeakReference<>(player);
        HandlerUtils.post(() -> trueViewStartInner(adConfig));
    }

    public void exitAccIfPlayerChanged(PlayerWithUi player) {
        // Returns only when the given player is the same object as the recorded one; with no
        // recorded player, or one already collected, it falls through to exitAcc, which still does
        // nothing while acceleration is off.
        if (weakPlayer != null && weakPlayer.get() == player) {
            return;
        }
        exitAcc();
    }

    public void exitAcc() {
        // Checked on the calling thread, so an exit is posted only while acceleration is on.
        if (!isAccOn) {
            return;
        }
        QQLiveLog.i(TAG, "exitAcc");
        HandlerUtils.post(() -> exitAccInner());
    }

    public void trueViewError() {
        QQLiveLog.i(TAG, "trueViewError");
        HandlerUtils.post(() -> trueViewErrorInner());

    }

    @MainThread
    public void circleFinish() {
        QQLiveLog.i(TAG, "circleFinish");
        // The increase request runs asynchronously; the stage bookkeeping below runs at once
        // without waiting for the server. Stage and stage duration are read here, before
        // stageFinish advances them.
        trueViewIncreaseGoldRequester.asyncIncreaseGold(trueViewAdConfig.getAdId(),
                trueViewAdConfig.getDurationMs(), trueViewAdConfig.getCurrentStageDuration(),
                trueViewAdConfig.getCurrentStage(),
                new TrueViewIncreaseGoldRequester.AsyncIncreaseGoldListener() {
                    @Override
                    public void onSuccess(@NonNull TrueViewIncreaseGoldResponse response) {
                        boolean reachLimit = PBParseUtils.read(response.reach_upper_limit);
                        int goldCount = PBParseUtils.read(response.gold_count);
                        String tips = PBParseUtils.read(response.tips);
                        int tipsDuration = PBParseUtils.read(response.tips_duration_ms);
                        QQLiveLog.i(TAG, "increase gold success reachLimit=" + reachLimit +
                                ",goldCount=" + goldCount
                                + ",tips=" + tips
                                + ",tipsDuration=" + tipsDuration);
                        // A reached limit is stored and ends acceleration through exitAcc, which
                        // posts to the main thread; tips are shown either way.
                        goldAccConfig.setReachUpperLimit(reachLimit);
                        if (reachLimit) {
                            exitAcc();
                        }
                        showTips(tips, tipsDuration);
                    }

                    @Override
                    public void onFailure(int errCode, @Nullable TrueViewIncreaseGoldResponse response,
                                          Throwable e) {
                        QQLiveLog.e(TAG, "increase gold failed, err=" + errCode);
                    }
                });
        // Advances to the next stage; when none is left acceleration ends, otherwise the circle
        // restarts from 0 and the UI redraws.
        trueViewAdConfig.stageFinish();
        if (trueViewAdConfig.isFinish()) {
            exitAccInner();
        } else {
            currentCircleProgress = 0.0f;
            goldAccCallback.updateGoldCircle();
        }
    }

    @MainThread
    public void setCurrentCircleProgress(float progress) {
        currentCircleProgress = progress;
    }

    @MainThread
    public float getCurrentCircleProgress() {
        return currentCircleProgress;
    }

    @MainThread
    public int getCircleDuration() {
        // Without an ad config there is no circle to time, so acceleration is shut down and 0
        // returned.
        if (trueViewAdConfig == null) {
            QQLiveLog.e(TAG, "getCircleDuration adConfig = null");
            exitAccInner();
            return 0;
        }
        return trueViewAdConfig.getCurrentStageDuration();
    }

    public int getRemainGold() {
        // Returns 0 while the tab switch or fetched config disables acceleration, otherwise the
        // fetched second-stage gold.
        if (!goldAccConfig.needAcc()) {
            return 0;
        }
        return goldAccConfig.getSecondStageGold();
    }

    @MainThread
    public boolean isAccOn() {
        return isAccOn;
    }

    @MainThread
    private void trueViewStartInner(@NonNull TrueViewAdConfig adConfig) {
        QQLiveLog.i(TAG, "trueView acc start");
        if (!LoginServer.get().isLogin()) {
            return;
        }
        if (!adConfig.isValid()) {
            return;
        }
        QQLiveLog.i(TAG, "trueView acc logined");
        goldAccConfig.fetchGoldAccConfig();
        trueViewAdConfig = adConfig;
        if (!goldAccConfig.needAcc()) {
            return;
        }
        QQLiveLog.i(TAG, "trueView need acc");
        isAccOn = true;
        currentCircleProgress = 0;
        goldAccCallback.updateGoldCircle();
        showTips(goldAccConfig.getTips(), goldAccConfig.getTipsDurationMs());
    }

    @MainThread
    private void showTips(String tips, int durationMs) {
        // Empty text or a non-positive duration, for example 0 ms, shows nothing.
        if (StringUtils.isEmpty(tips) || durationMs <= 0) {
            return;
        }
        goldAccCallback.showTips(tips, durationMs);
    }

    @MainThread
    private void trueViewErrorInner() {
        exitAccInner();
    }

    @MainThread
    private void exitAccInner() {
        QQLiveLog.i(TAG, "exitAccInner");
        isAccOn = false;
        currentCircleProgress = 0;
        goldAccCallback.exitAcc();
        goldAccCallback.updateGoldCircle();
    }

}
