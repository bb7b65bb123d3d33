package com.tencent.qqlive.mediaad.view.pause;

import android.content.Context;
import android.text.TextUtils;

import com.basicinterface.moduleprovider.listener.RewardAdGainGoldListener;
import com.tencent.qqlive.panglerewardad.model.QAdPangleRewardPlayHandler;
import com.tencent.qqlive.protocol.pb.RewardAdNewUnlockInfo;
import com.tencent.qqlive.protocol.pb.RewardAdSceneType;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.HandlerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The reward of a reward pause ad: whether it has one (its reward info, the order the reward server
 * knows it by), whether it was gained, the title the retain dialog shows. Closing before the reward
 * asks the retain dialog once; gaining it (the click that earns it is reported by the view model)
 * asks the reward server, whose answer ends the offer or leaves it open.
 */
public class QAdPauseRewardHelper {
    private static final String TAG = "QAdPauseRewardHelper";

    public interface RetainDialogListener {
        void showRetainDialog(QAdPauseRetainInfo info);

        void onDialogClose(boolean isReward);

        void onAction();

        void onExtraReport(String vid, Map<String, Object> reportParam);
    }

    public interface GainGoldListener {
        void onGainGoldRes(boolean isSuccess);
    }

    private final Context mContext;
    private final int mScene;
    private RetainDialogListener mRetainDialogListener;
    private GainGoldListener mGainGoldListener;
    private String mRewardInfo;
    private String mTitle;
    private boolean mGained;
    private boolean mRetainShown;
    private int mState;

    public QAdPauseRewardHelper(Context context, int scene) {
        mContext = context;
        mScene = scene;
    }

    public void setRetainDialogListener(RetainDialogListener listener) {
        mRetainDialogListener = listener;
    }

    public void setGainGoldListener(GainGoldListener listener) {
        mGainGoldListener = listener;
    }

    public void setAdPauseRewardInfo(String rewardInfo) {
        mRewardInfo = rewardInfo;
        mGained = false;
        mRetainShown = false;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean enableRewardAd() {
        return !TextUtils.isEmpty(mRewardInfo) && !mGained;
    }

    public void updateRewardAdState(int state) {
        mState = state;
        QAdLog.i(TAG, "reward state " + state + ", scene " + mScene);
    }

    /** Asks the reward server for the gold (an unlock report of the scene's reward); its answer decides. */
    public void gainReward() {
        if (!enableRewardAd()) {
            return;
        }
        mGained = true;
        if (mRetainDialogListener != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("reward_state", mState);
            mRetainDialogListener.onExtraReport("pause_reward_gain", params);
        }
        new QAdPangleRewardPlayHandler(RewardAdSceneType.fromValue(mScene), mRewardInfo,
                new RewardAdGainGoldListener() {
                    @Override
                    public void onGainGoldResponse(boolean isUnlock, RewardAdNewUnlockInfo info) {
                        HandlerUtils.post(() -> {
                            mGained = isUnlock;
                            if (mGainGoldListener != null) {
                                mGainGoldListener.onGainGoldRes(isUnlock);
                            }
                        });
                    }

                    @Override
                    public void reportLoginAndUnlockVideo(long playedDuration) {
                    }
                }, null, null).reportUnlock();
    }

    /** Shows the retain dialog once while the reward is still to be had; false when it does not. */
    public boolean showRetainDialog() {
        if (!enableRewardAd() || mRetainShown || mRetainDialogListener == null || mContext == null) {
            return false;
        }
        mRetainShown = true;
        mRetainDialogListener.showRetainDialog(new QAdPauseRetainInfo(mTitle));
        return true;
    }
}
