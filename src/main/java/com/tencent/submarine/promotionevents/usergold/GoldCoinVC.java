package com.tencent.submarine.promotionevents.usergold;

import android.content.Context;
import androidx.annotation.Nullable;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.promotionevents.goldacc.GoldAccController;
import com.tencent.submarine.promotionevents.manager.GoldTipsQueueManager;
import com.tencent.submarine.promotionevents.manager.entity.GoldTips;
import com.tencent.submarine.promotionevents.redenvelope.model.RedEnvelopeRequestModel;
import com.tencent.submarine.promotionevents.reward.GoldCoinCircleView;
import com.tencent.submarine.promotionevents.reward.IGoldCoin;
import com.tencent.submarine.promotionevents.welfaretask.executor.CircleRandomTaskExecutor;

/**
 * Controls the gold coin on the player (the attached IGoldCoin): its circle, which runs for a
 * period (seconds) while a video plays and then asks for the circle task's reward (during a
 * TrueView ad: the accelerated stage's), the reward shown, and the gold tips in its notice box.
 * The coin is a view: whatever callers' thread, the work on it runs on the main thread.
 */
public class GoldCoinVC {
    private static final GoldCoinVC INSTANCE = new GoldCoinVC();

    @Nullable
    private volatile IGoldCoin goldCoin;
    @Nullable
    private GoldAccController goldAccController;
    private boolean playing;
    private boolean circleStarted;
    private boolean rewardShowing;
    private int period;

    private final GoldCoinCircleView.OnGoldCoinCircleViewListener circleListener =
            new GoldCoinCircleView.OnGoldCoinCircleViewListener() {
                @Override
                public void onCircleEnd() {
                    circleStarted = false;
                    if (getGoldAccController().isAccOn()) {
                        getGoldAccController().circleFinish();
                    } else {
                        CircleRandomTaskExecutor.getInstance().finishCircle();
                    }
                }

                @Override
                public void onAmountFinish() {
                    rewardShowing = false;
                    showCircle();
                }
            };

    public static GoldCoinVC getInstance() {
        return INSTANCE;
    }

    public void attachGoldCoinLayout(@Nullable IGoldCoin coin) {
        HandlerUtils.post(() -> {
            goldCoin = coin;
            circleStarted = false;
            rewardShowing = false;
            if (coin != null) {
                coin.setOnGoldCoinListener(circleListener);
                showCircle();
            }
        });
    }

    public void detachGoldCoinLayout(@Nullable IGoldCoin coin) {
        HandlerUtils.post(() -> {
            if (coin != null && coin == goldCoin) {
                coin.stopCircle();
                goldCoin = null;
            }
        });
    }

    /** A video plays: the circle runs. */
    public void play() {
        HandlerUtils.post(() -> {
            playing = true;
            showCircle();
        });
    }

    /** Nothing plays: the circle waits. */
    public void pause() {
        HandlerUtils.post(() -> {
            playing = false;
            if (goldCoin != null && circleStarted) {
                goldCoin.circlePause();
            }
        });
    }

    /** Runs the circle again, for period seconds of play (once the reward showing is done). */
    public void startCircle(int period) {
        HandlerUtils.post(() -> {
            this.period = period;
            circleStarted = false;
            if (goldCoin != null && !rewardShowing) {
                goldCoin.stopCircle();
            }
            showCircle();
        });
    }

    public void cancelCircle() {
        HandlerUtils.post(() -> {
            period = 0;
            circleStarted = false;
            if (goldCoin != null) {
                goldCoin.hideGoldCoinCircle();
            }
        });
    }

    /** Shows the reward the circle earned. */
    public void getReward(int reward) {
        HandlerUtils.post(() -> {
            if (goldCoin != null) {
                rewardShowing = true;
                goldCoin.showFinishAnim("+" + reward);
            }
        });
    }

    private void showCircle() {
        GoldAccController acc = goldAccController;
        boolean accOn = acc != null && acc.isAccOn();
        if (goldCoin == null || rewardShowing || (period <= 0 && !accOn)) {
            return;
        }
        goldCoin.showGoldCoinCircle();
        if (!playing) {
            return;
        }
        if (circleStarted) {
            goldCoin.circleResume();
            return;
        }
        goldCoin.setCircleTime(accOn ? acc.getCircleDuration() : period * 1000f);
        goldCoin.startCircle(accOn ? acc.getCurrentCircleProgress() : 0f);
        circleStarted = true;
    }

    public synchronized GoldAccController getGoldAccController() {
        if (goldAccController == null) {
            goldAccController = new GoldAccController(new GoldAccController.IGoldAccCallback() {
                @Override
                public void updateGoldCircle() {
                    startCircle(period);
                }

                @Override
                public void exitAcc() {
                }

                @Override
                public void showTips(String tips, int duration) {
                    showImmediateTips(new GoldTips.Builder().content(tips).duration(duration).build());
                }
            });
            goldAccController.init();
        }
        return goldAccController;
    }

    /** Shows the tip at once, ahead of the waiting tips. */
    public void showImmediateTips(GoldTips tips) {
        showImmediateTips(tips, null);
    }

    /**
     * Shows the tip at once in the coin's notice box (its words, or else the amount); the listener
     * is told when it shows, hides or is tapped.
     */
    public void showImmediateTips(GoldTips tips, GoldTipsStateListener listener) {
        GoldTipsQueueManager.getInstance().showImmediately(tips, new DefaultGoldTipsStateListener(() -> {
            IGoldCoin coin = goldCoin;
            if (coin != null) {
                coin.showGoldCoinNotice(tips.content == null || tips.content.isEmpty()
                        ? "+" + tips.amount : tips.content, tips.duration);
            }
            if (listener != null) {
                listener.onShow();
            }
            return kotlin.Unit.INSTANCE;
        }, () -> {
            IGoldCoin coin = goldCoin;
            if (coin != null) {
                coin.hideGoldCoinNotice();
            }
            if (listener != null) {
                listener.onHide();
            }
            return kotlin.Unit.INSTANCE;
        }, () -> {
            if (listener != null) {
                listener.onClick();
            }
            return kotlin.Unit.INSTANCE;
        }));
    }

    /** Opens the user's wallet: the withdraw page of the coins, in an H5 page. */
    public void openWallet(Context context) {
        Action action = new Action();
        action.url = ActionUtils.createUrlBuilderByPath("H5CommonActivity")
                .appendParams("url", RedEnvelopeRequestModel.getWithDrawPageUrl()).getUrl();
        ActionUtils.doAction(context, action);
    }
}
