package com.tencent.submarine.basic.component.ui.loading;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.submarine.basic.component.R;
import com.tencent.submarine.basic.component.ui.BaseWebpAnimationView;

/**
 * The loading animation that stands over content while it loads; shown and hidden by its users.
 */
public class LoadingWebpView extends BaseWebpAnimationView {
    public LoadingWebpView(Context context) {
        super(context);
    }

    public LoadingWebpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getDrawableWebpResource() {
        return R.drawable.loading_webp;
    }

    @Override
    public int getDrawableDefaultResource() {
        return 0;
    }
}
