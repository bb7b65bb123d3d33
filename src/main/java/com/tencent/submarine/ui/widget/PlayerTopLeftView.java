/*
 * Top-left bar of the player page. It inflates its content and enlarges the touch bounds of the
 * back icon. A click anywhere on the bar closes the hosting Activity and reports the click.
 */
package com.tencent.submarine.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.R;
import com.tencent.submarine.basic.basicapi.utils.TimeUtils;
import com.tencent.submarine.basic.component.utils.ViewUtils;

public class PlayerTopLeftView extends FrameLayout {
    public PlayerTopLeftView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerTopLeftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerTopLeftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.main_player_top_left_content_view, this);

        TXImageView mIvBack = findViewById(R.id.main_player_back);
        ViewUtils.largerViewBounds(mIvBack);

        // The listener sits on the whole bar rather than on the back icon, so any tap inside the
        // bar finishes the page.
        setOnClickListener(view -> {
            finishActivity();
            EventCollector.getInstance().onViewClicked(view);
        });
    }

    private void finishActivity() {
        // Rapid repeated taps are dropped by isFastClick. An Activity that is already finishing is
        // not finished again, and a non-Activity context makes the click do nothing.
        if (TimeUtils.isFastClick()) {
            return;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
