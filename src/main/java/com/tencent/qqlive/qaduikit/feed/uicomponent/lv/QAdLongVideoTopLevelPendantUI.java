/*
 * Long-video top-level pendant: the same behavior as the base pendant, but with its own layout and
 * with binding reduced to the ad tag.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.lv;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdPendantItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdTopLevelPendantUI;

/**
 * 这个是最上层的样式
 */
public class QAdLongVideoTopLevelPendantUI extends QAdTopLevelPendantUI {


    public QAdLongVideoTopLevelPendantUI(Context context) {
        super(context);
    }

    public QAdLongVideoTopLevelPendantUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdLongVideoTopLevelPendantUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_feed_top_level_pendant_long_video_view;
    }

    @Override
    public void setData(QAdPendantItem itemData) {
        // super.setData is not called, so only the ad tag data from the item is bound.
        setAdTagData(itemData);
    }
}
