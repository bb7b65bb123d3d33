/*
 * Base for the floating cards shown over an interactive immersive ad. Every constructor runs the
 * init(Context) hook after the superclass constructor. The close-listener, icon, label, button and
 * data methods are empty defaults that subclasses override.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdActionButtonView;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBaseUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBaseUiParams;
import com.tencent.qqlive.utils.AppUIUtils;

public abstract class QAdInteractiveImmersiveBaseFloatCardView extends QAdFeedBaseUI<QAdImmersiveItem, QAdFeedBaseUiParams> {
    /**
     * 8 dp converted to pixels once, when the class loads, for subclasses to use when rounding
     * icon corners.
     */
    protected static final int ICON_RADIUS = AppUIUtils.dip2px(8);
    public QAdInteractiveImmersiveBaseFloatCardView(Context context) {
        super(context);
        init(context);
    }

    public QAdInteractiveImmersiveBaseFloatCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QAdInteractiveImmersiveBaseFloatCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //浮窗的关闭点击回调
    public void setCloseListener(View.OnClickListener onCloseClickListener){
    }

    protected void init(Context context) {
    }

    //更新App图标
    public void updateActBtnIcon(String url, int iconWidth) {
    }

    //更新推广标签
    public void updateActionTv(String title) {
    }

    /**
     * Returns null by default, so callers must null-check unless a subclass supplies a button.
     */
    public QAdActionButtonView getActionButton() {
        return null;
    }

    @Override
    public void setData(QAdImmersiveItem data) {

    }
}
