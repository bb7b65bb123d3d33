/*
 * Title above the poster for the out-roll big-poster ad. initView sets the title to 14dp and the
 * skin_c1 color. On skin change, an IP theme color from updateIpThemeColor() takes precedence;
 * otherwise the title goes back to skin_c1. Theme updates only refresh the IP color and skip the
 * parent's handling.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.outroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedTitleTopUI;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.feed.view.FeedViewSkinType;
import com.tencent.qqlive.utils.ColorUtils;

/**
 * 实现Ad_XX_In_OutRoll头图部分的标题的皮肤切换
 *
 */
public class QAdFeedRollBigPosterPercentSixtyTopTitleTitleTopUI extends QAdFeedTitleTopUI {
    /*头图部分的标题的字体大小*/
    private static final int TITLE_TEXT_SIZE = QAdUIUtils.dip2px(14);

    public QAdFeedRollBigPosterPercentSixtyTopTitleTitleTopUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QAdFeedRollBigPosterPercentSixtyTopTitleTitleTopUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedRollBigPosterPercentSixtyTopTitleTitleTopUI(Context context) {
        super(context);
    }

    /**
     * View中的组成元素进行抽离
     *
     * @param context
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);

        // 标题大小为14dp
        mAdTopTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE);
        //设置默认的字体颜色
        mAdTopTitleView.setTextColor(ColorUtils.getColor(R.color.skin_c1));
    }

    /**
     * 换肤处理逻辑
     *
     * @param viewSkinType 待更改的目标皮肤
     */
    @Override
    public void setSkinType(FeedViewSkinType viewSkinType) {
        super.setSkinType(viewSkinType);
        // A true result means an IP theme color was applied and must not be overwritten.
        if (updateIpThemeColor()) {
            return;
        }
        // 在回归普通主题时，将强制为高亮色C1
        mAdTopTitleView.setTextColor(ColorUtils.getColor(R.color.skin_c1));
    }

    /**
     * 主动监听主题变化，更新UI等
     *
     * @param isIpFeedTheme 是否是IP专属皮肤
     */
    @Override
    public void updateTheme(int isIpFeedTheme) {
        // 更新IP皮肤即可
        updateIpThemeColor();
    }
}
