/*
 * Shows the shake item's title and five envelope images in a full-screen frame over the splash. A
 * tap hides the tapped envelope and counts it, and reaching the needed count sends one success
 * result. mNeed is the configured catch count capped at the envelopes drawn, so it stays within
 * reach. mCaught feeds both report values.
 */
package com.tencent.qqlive.qadsplash.view.interactive.rain;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashLightInteractionCommonItem;
import com.tencent.qqlive.qadcommon.interactive.LightInteractiveExtInfo;
import com.tencent.qqlive.qadsplash.R;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadsplash.view.interactive.QADLightInteractive;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Red-envelope rain: a row of envelopes over the splash; each tap catches one (it disappears) and
 * catching the set number opens the ad (act type 1021).
 */
public class QAdRedRainRainInteractive extends QADLightInteractive {
    /**
     * Number of envelopes drawn, and the upper bound for mNeed.
     */
    private static final int ENVELOPES = 5;

    private final FrameLayout mView;
    private final int mNeed;
    private int mCaught;

    public QAdRedRainRainInteractive(@NonNull FrameLayout parentLayout, @NonNull QADSplashAdLoader adLoader) {
        super(parentLayout, adLoader);
        SplashLightInteractionCommonItem common = mOrderInfo.lightInteractionItem.shakeItem.commonItem;
        setStartEndTime(common.startTime, common.endTime);
        // Ranges from 1 to 5: a shake count of 0 gives 1, and a count of 8 gives 5.
        mNeed = Math.min(ENVELOPES, QAdRedRainHelper.getCatchCount(mOrderInfo));
        mView = new FrameLayout(mContext);
        TextView title = new TextView(mContext);
        title.setText(common.title);
        mView.addView(title);
        for (int i = 0; i < ENVELOPES; i++) {
            ImageView envelope = new ImageView(mContext);
            envelope.setImageResource(R.drawable.ic_shake_red_bag);
            envelope.setContentDescription("envelope" + i);
            envelope.setOnClickListener(this::onCatch);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Raw pixel margins. X steps by 120, and Y alternates between 200 and 360, so
            // envelopes 0, 1, 2 sit at (0,200), (120,360), (240,200).
            lp.leftMargin = i * 120;
            lp.topMargin = 200 + (i % 2) * 160;
            mView.addView(envelope, lp);
        }
        setViewVisibility(View.GONE);
        parentLayout.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void onCatch(View envelope) {
        // Ignores taps after stop or once the goal is met, so the result is sent only once.
        if (isStop || mCaught >= mNeed) {
            return;
        }
        // A GONE view takes no more taps, so each envelope counts at most once.
        envelope.setVisibility(View.GONE);
        mCaught++;
        // The result goes out on the tap that reaches mNeed.
        if (mCaught >= mNeed && mInteractiveListener != null) {
            LightInteractiveExtInfo ext = new LightInteractiveExtInfo();
            ext.setActType(1021);
            mInteractiveListener.onInteractiveResult(true, ext);
        }
    }

    @Override
    protected Map<String, Object> getReportLightInteractiveMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_rain_caught", mCaught);
        // 1 once the goal was reached, otherwise 0.
        map.put("ad_rain_result", mCaught >= mNeed ? 1 : 0);
        map.put("ad_play_end", getAdPlayEndReportStatus(getAdPlayEndType()));
        return map;
    }

    @NonNull
    @Override
    public View getView() {
        return mView;
    }

    @Override
    protected JSONObject getEggPageChildJson() throws Throwable {
        JSONObject object = new JSONObject();
        object.put("width", mView.getWidth());
        object.put("height", mView.getHeight());
        return object;
    }
}
