/*
 * Builds a full-screen vertical layout with the long-click item's title and description stacked at
 * the bottom, adds it hidden to the parent, and turns a long press anywhere on it into one success
 * result. The constructor follows the order's fields without null checks, so effect must be true
 * for the order first. mSuccess links the press handler to the report map.
 */
package com.tencent.qqlive.qadsplash.view.interactive;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashLightInteractionCommonItem;
import com.tencent.qqlive.qadcommon.interactive.LightInteractiveExtInfo;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Long-press light interaction, type 5 (long-click item): the title and description at the
 * bottom; pressing and holding anywhere on the splash opens the ad (act type 1020).
 */
public class LongClickLightInteractive extends QADLightInteractive {
    private final LinearLayout mView;
    private final SplashLightInteractionCommonItem mCommonItem;
    /**
     * Set on the first accepted press. It blocks any later result and is what the report reads.
     */
    private boolean mSuccess;

    public LongClickLightInteractive(@NonNull FrameLayout parentLayout, @NonNull QADSplashAdLoader adLoader) {
        super(parentLayout, adLoader);
        mCommonItem = mOrderInfo.lightInteractionItem.longClickItem.commonItem;
        setStartEndTime(mCommonItem.startTime, mCommonItem.endTime);
        mView = new LinearLayout(mContext);
        mView.setOrientation(LinearLayout.VERTICAL);
        mView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(mContext);
        title.setText(mCommonItem.title);
        TextView desc = new TextView(mContext);
        desc.setText(mCommonItem.desc);
        mView.addView(title);
        mView.addView(desc);
        // Returning true consumes the long press, so no click is delivered to this view after it.
        mView.setOnLongClickListener(v -> {
            onLongClickSuccess();
            return true;
        });
        setViewVisibility(View.GONE);
        // Both axes match the parent, so the whole splash is the press target, while the layout's
        // bottom gravity keeps the two texts at the bottom.
        parentLayout.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Checks each link the constructor dereferences: type 5, then a non-null long-click item and
     * common item.
     */
    public static boolean effect(SplashAdOrderInfo orderInfo) {
        return orderInfo != null && orderInfo.lightInteractionItem != null
                && orderInfo.lightInteractionItem.lightInteractionType == 5
                && orderInfo.lightInteractionItem.longClickItem != null
                && orderInfo.lightInteractionItem.longClickItem.commonItem != null;
    }

    private void onLongClickSuccess() {
        // isStop (inherited) drops presses after the interaction stopped, and mSuccess makes the
        // result fire at most once.
        if (isStop || mSuccess) {
            return;
        }
        mSuccess = true;
        // A forbidden vibration only skips the buzz. The result is still sent.
        if (!mCommonItem.forbidVibrate) {
            QADUtil.vibrate(mContext);
        }
        // Without a listener the press is still recorded in mSuccess and shows up in the report.
        if (mInteractiveListener != null) {
            LightInteractiveExtInfo ext = new LightInteractiveExtInfo();
            ext.setActType(1020);
            mInteractiveListener.onInteractiveResult(true, ext);
        }
    }

    @Override
    protected Map<String, Object> getReportLightInteractiveMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_long_click_result", mSuccess ? 1 : 0);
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
        // These are laid-out sizes, so they are 0 if the view has not been measured yet.
        object.put("width", mView.getWidth());
        object.put("height", mView.getHeight());
        return object;
    }
}
