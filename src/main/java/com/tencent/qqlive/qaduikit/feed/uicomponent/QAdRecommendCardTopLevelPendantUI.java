/*
 * Corner pendant view that inflates its own layout and otherwise reuses the base pendant. Before
 * handing the model to the base setData, it clears the model's conversion-component item, so the
 * pendant never renders that data.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdPendantItem;

/**
 * banner样式角标View
 */
public class QAdRecommendCardTopLevelPendantUI extends QAdTopLevelPendantUI {

    public QAdRecommendCardTopLevelPendantUI(Context context) {
        super(context);
    }

    public QAdRecommendCardTopLevelPendantUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdRecommendCardTopLevelPendantUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_recommend_card_top_level_pendant_view;
    }

    @Override
    public void setData(QAdPendantItem itemModel) {
        if (itemModel != null) {
            // 顶层角标不带落地页转化组件数据
            itemModel.setQADFeedConversionItem(null);
        }

        super.setData(itemModel);
    }
}
