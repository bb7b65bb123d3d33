/*
 * Interactive immersive view that adds a bottom horizontal three-card row, looked up by id from
 * the v2 layout. Each override calls the parent first and then applies the same step to that row:
 * the click listener, the layout helper's params, and a bottom margin that follows the round
 * layout's top distance.
 */
package com.tencent.qqlive.qaduikit.immersive;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.immersive.interactive.config.QAdInteractiveImmersiveLayoutHelper;
import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.AbstractQAdImmersiveThreeCardView;
import com.tencent.qqlive.qaduikit.immersive.interactive.QAdInteractiveImmersiveThreeCardView;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.utils.AppUIUtils;

/**
 * 沉浸式容器View
 *
 */
public class QAdInteractiveImmersiveViewV2 extends QAdInteractiveImmersiveView {

    /**
     * 底部横滑按钮Layout
     */
    protected QAdInteractiveImmersiveThreeCardView mBottomLayoutV2;

    public QAdInteractiveImmersiveViewV2(Context context) {
        super(context);
    }

    @Override
    protected int getResourceId() {
        return R.layout.qad_interactive_immersive_layout_v2;
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener mOnFeedClickListener) {
        super.initFeedClickListener(mOnFeedClickListener);
        if (mBottomLayoutV2 != null) {
            // Passes the listener field that the parent call stored, not the parameter directly.
            mBottomLayoutV2.initFeedClickListener(this.mOnFeedClickListener);
        }
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        mBottomLayoutV2 = findViewById(R.id.immersive_bottom_layout_v2);
    }

    @Override
    protected void setImmersiveViewParams(QAdInteractiveImmersiveLayoutHelper helper) {
        super.setImmersiveViewParams(helper);
        if (mBottomLayoutV2 != null) {
            // helper is not null-checked here, so a non-null helper is required whenever the
            // bottom row exists.
            helper.setBottomLayoutParams(mBottomLayoutV2);
        }
    }

    @Override
    public void adjustFiveLayoutLayoutMargin(int roundLayoutTopDistanceWithContainer) {
        super.adjustFiveLayoutLayoutMargin(roundLayoutTopDistanceWithContainer);
        if (mBottomLayoutV2 != null) {
            // The cast requires the bottom row's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomLayoutV2.getLayoutParams();
            // The margin follows the round layout's top distance plus a fixed gap: a distance of
            // 40 px gives 40 px plus the d16 dimension.
            lp.bottomMargin = roundLayoutTopDistanceWithContainer + AppUIUtils.getDimen(R.dimen.d16);
            mBottomLayoutV2.setLayoutParams(lp);
        }
    }

    public QAdInteractiveImmersiveThreeCardView getBottomLayoutV2() {
        return mBottomLayoutV2;
    }
}
