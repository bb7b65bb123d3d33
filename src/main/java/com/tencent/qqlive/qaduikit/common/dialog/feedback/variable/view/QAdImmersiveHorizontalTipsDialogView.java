/*
 * Variant of the tips popup for landscape immersive playback that inflates its own horizontal
 * layout and keeps the parent's views, data and clicks. updatePosition does nothing, so no arrow
 * is placed and no opening animation plays.
 */
package com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.qaduikit.R;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeItem;

import java.util.List;

/**
 * 沉浸式横屏的横屏，继承mercury的竖屏样式
 */
public class QAdImmersiveHorizontalTipsDialogView extends QAdFeedbackTipsDialogView {

    public QAdImmersiveHorizontalTipsDialogView(@NonNull Context context, String title, @NonNull List<DislikeItem> dislikeItem,
                                                @NonNull OnDialogClickListener dialogClickListener, boolean isShowComplainItem) {
        super(context, title, dislikeItem, dialogClickListener, isShowComplainItem);
    }

    @Override
    public void updatePosition(View anchorView) {
        // 不需要修改位置
    }

    @Override
    protected int getResourceLayoutID() {
        return R.layout.qad_layout_horizontal_feedback_tips_mercury;
    }

    @Override
    public void onClick(View view) {
        // Wraps the parent's handling, which itself reports the same view to the collector, so
        // each click reaches it twice.
        EventCollector.getInstance().onViewClickedBefore(view);
        super.onClick(view);
        EventCollector.getInstance().onViewClicked(view);
    }
}
