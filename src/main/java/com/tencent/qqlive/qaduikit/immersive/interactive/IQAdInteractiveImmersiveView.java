/*
 * Declares what an interactive immersive ad view offers to outside code. Getters hand out its
 * layout containers and sub-views so callers can fill or restyle them, and setters toggle style,
 * immersive type and icon visibility. registerQAdFeedViewListener attaches the
 * IQAdFeedImmersiveViewListener that receives poster clicks and hot-area updates.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBaseUI;

public interface IQAdInteractiveImmersiveView {
    /**
     * 是否需要改样式
     */
    void changeStyle(boolean isOptimization);

    /**
     * 获取标题区域
     */
    LinearLayout getTitleLayout();
    /**
     * 获取标签区域
     */
    LinearLayout getLabelLayout();
    /**
     * 获取视频根布局
     */
    RelativeLayout getVideoRootLayout();
    RelativeLayout getVideoLayout();
    ImageView getBgImageView();
    TXImageView getContentImageView();

    /**
     * 设置是否显示播放暂停的图标
     * @param isShow
     */
    void setVideoPauseIconShow(boolean isShow);

    /**
     * 调整右侧五元素区域的边距
     * @param rightTopMarginDp
     */
    void adjustFiveLayoutLayoutMargin(int rightTopMarginDp);

    /**
     * 设置沉浸式类型
     * @param immersiveType
     */
    void setImmersiveType(int immersiveType);

    ViewGroup getFiveElementLayout();
    QAdFeedBaseUI getEndMaskLayout();
    QAdFeedBaseUI getBottomLayout();
    /**
     * Unlike the other sections, the right area is returned as the concrete
     * QAdInteractiveImmersiveRightFloatView type, so callers can use its own methods without a
     * cast.
     */
    QAdInteractiveImmersiveRightFloatView getRightLayout();
    TextView getTVUserName();
    QAdFeedBaseUI getVideoProgressbar();
    TextView getVideoProgressTxt();
    void setAdIconIsShow(boolean isShow);//底部adicon和调查问卷入口
    void registerQAdFeedViewListener(IQAdFeedImmersiveViewListener listener);

}
