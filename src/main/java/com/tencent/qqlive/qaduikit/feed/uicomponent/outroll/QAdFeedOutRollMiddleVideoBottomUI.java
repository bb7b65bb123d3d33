/*
 * Bottom UI for the middle video sub-slot. It keeps the 60 top-title bar's class and empties most
 * of its hooks. No layout id is given, and item data, the image icon, skin, initial button style
 * and layout type do nothing. Methods that are not overridden keep the parent's behavior:
 * initView, updateActionIcon, updateActionText, updateTheme and the click and touch setup.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.outroll;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;
import com.tencent.qqlive.qaduikit.feed.view.FeedViewSkinType;

/**
 * 实现Ad_XX_Middle_InServer内容流子版位的底部UI
 *
 */
public class QAdFeedOutRollMiddleVideoBottomUI extends QAdFeedOutRollBigPosterPercentSixtyTopTitleBottomUI {
    public QAdFeedOutRollMiddleVideoBottomUI(Context context) {
        super(context);
    }

    public QAdFeedOutRollMiddleVideoBottomUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedOutRollMiddleVideoBottomUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        // 0 is never a valid Android resource id, so no layout is named here.
        return 0;
    }

    /**
     * 覆盖父类后为空
     *
     * @param uiParams
     */
    @Override
    protected void initTitleAndSubtitle(QAdFeedBottomUiParams uiParams) {
    }

    /**
     * 设置底部组件的数据
     *
     * @param bottomItem
     */
    @Override
    protected void setBottomViewData(QAdBottomItem bottomItem) {
    }

    /**
     * 覆盖后使其为空
     *
     * @param bottomItem
     */
    @Override
    protected void setAdImageIConData(QAdBottomItem bottomItem) {
    }

    /**
     * 换肤处理逻辑
     *
     * @param viewSkinType 待更改的目标皮肤
     */
    @Override
    public void setSkinType(FeedViewSkinType viewSkinType) {
    }

    /**
     * 用于覆盖后不做任何处理
     */
    @Override
    protected void initActionButtonStyle() {
    }

    /**
     * Left empty, so the parent's hiding of mAdTitleLayout does not happen.
     */
    @Override
    public void initLayoutType(QAdFeedBottomUiParams uiParams) {
    }
}
