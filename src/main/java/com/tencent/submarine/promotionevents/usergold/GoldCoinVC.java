package com.tencent.submarine.promotionevents.usergold;

import android.content.Context;
import androidx.annotation.Nullable;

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
 */
public class GoldCoinVC {
    private static final GoldCoinVC INSTANCE = new GoldCoinVC();

    @Nullable
    private IGoldCoin goldCoin;
    @Nullable
    private GoldAccController goldAccController;
    private boolean playing;
    private boolean circleStarted;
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
                }
            };

    public static GoldCoinVC getInstance() {
        return INSTANCE;
    }

    public synchronized void attachGoldCoinLayout(@Nullable IGoldCoin coin) {
        goldCoin = coin;
        circleStarted = false;
        if (coin != null) {
            coin.setOnGoldCoinListener(circleListener);
            showCircle();
        }
    }

    public synchronized void detachGoldCoinLayout(@Nullable IGoldCoin coin) {
        if (coin != null && coin == goldCoin) {
            coin.stopCircle();
            goldCoin = null;
        }
    }

    /** A video plays: the circle runs. */
    public synchronized void play() {
        playing = true;
        showCircle();
    }

    /** Nothing plays: the circle waits. */
    public synchronized void pause() {
        playing = false;
        if (goldCoin != null && circleStarted) {
            goldCoin.circlePause();
        }
    }

    /** Runs the circle again, for period seconds of play. */
    public synchronized void startCircle(int period) {
        this.period = period;
        circleStarted = false;
        if (goldCoin != null) {
            goldCoin.stopCircle();
        }
        showCircle();
    }

    public synchronized void cancelCircle() {
        period = 0;
        circleStarted = false;
        if (goldCoin != null) {
            goldCoin.hideGoldCoinCircle();
        }
    }

    /** Shows the reward the circle earned. */
    public synchronized void getReward(int reward) {
        if (goldCoin != null) {
            goldCoin.showFinishAnim("+" + reward);
        }
    }

    private void showCircle() {
        GoldAccController acc = goldAccController;
        boolean accOn = acc != null && acc.isAccOn();
        if (goldCoin == null || (period <= 0 && !accOn)) {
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
