/*
 * End mask variant that extends the label lookup of the recommend-card mask. When neither
 * conversion text nor common labels produce a label, it falls back to the model's default ext
 * info. Everything else is inherited unchanged.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.qqlive.qaduikit.feed.model.QAdMaskEndItem;

/**
 * 动态样式mask
 */
public class QAdRecommendDynamicCardEndMaskUI extends QAdRecommendCardEndMaskUI {
    private static final String TAG = "QAdRecommendDynamicCardEndMaskUI";
    public QAdRecommendDynamicCardEndMaskUI(Context context) {
        super(context);
    }

    public QAdRecommendDynamicCardEndMaskUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdRecommendDynamicCardEndMaskUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getCommonLabelInfo(QAdMaskEndItem model) {
        // The parent already returns an empty string for a null model, so the null check below
        // only guards the fallback call.
        String commonLabelStr = super.getCommonLabelInfo(model);
        // 大卡样式，没有传角标，使用透传数据
        if (TextUtils.isEmpty(commonLabelStr)) {
            // The fallback may itself be empty, in which case the parent's setCommonLabelData
            // hides the label.
            commonLabelStr = model != null ? model.getAdDefaultExtInfo() : "";
        }

        return commonLabelStr;
    }

}
