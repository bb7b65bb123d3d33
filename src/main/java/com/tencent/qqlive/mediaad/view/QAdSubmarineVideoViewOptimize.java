/*
 * Reuses the submarine ad view with an optimized layout and changes three things. It forces the
 * right-top area to a fixed 80dp height with zero margins, uses dedicated volume icons for the
 * landscape optimize case, and refreshes the mute icon each time an ad item is set.
 */
package com.tencent.qqlive.mediaad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.util.QADInsideDataHelper;

public class QAdSubmarineVideoViewOptimize extends QAdSubmarineVideoView {

    /**
     * Converted to pixels once, when the class is initialized.
     */
    private static final int TOP_VIEW_HEIGHT = QAdUIUtils.dip2px(80);   // 上部view的高度

    public QAdSubmarineVideoViewOptimize(Context context) {
        super(context);
    }

    public QAdSubmarineVideoViewOptimize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.submarine_ad_view_optimize;
    }

    @Override
    public void refreshRightBottomLayoutParams(int style, MarginLayoutParams lp) {
        super.refreshRightBottomLayoutParams(style, lp);
    }

    @Override
    public void refreshRightTopLayoutParams(int style, MarginLayoutParams lp) {
        // A null params object is ignored rather than changed.
        if (lp == null) {
            return ;
        }

        // 上部高度
        lp.height = TOP_VIEW_HEIGHT;

        // All four margins are cleared so the top area sits flush with its parent's edges.
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lp.topMargin = 0;
        lp.bottomMargin = 0;
    }

    @Override
    public int getVolumeDrawable(float volume) {
        // 下海横版优化样式，用专用图片
        if (QADInsideDataHelper.isSubmarineForLandscapeOptimize(mAdItem)) {
            // As in the parent class, zero or a negative volume shows the mute icon; other items
            // fall through to the parent's icons.
            if (volume <= 0) {
                return R.drawable.ad_sound_mute_submarine_for_optimize;
            } else {
                return R.drawable.ad_sound_submarine_for_optimize;
            }
        }
        // 其他情况，不处理
        return super.getVolumeDrawable(volume);
    }

    @Override
    public void setAdItem(AdInsideVideoItem adItem) {
        super.setAdItem(adItem);
        // The mute icon is updated only after the base setAdItem has run, using the item just
        // passed in.
        updateMuteIcon(adItem);
    }
}
