package com.tencent.submarine.beginners;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.submarine.R;

/**
 * The new user's guide over the home page: it says how to move between videos; a tap anywhere
 * hides it, and the hide callback is told so that the feeds can start.
 */
public class NewUserGuideView extends FrameLayout {
    /** Told once the guide has gone (or when there is no guide to show). */
    public interface OnNewUserGuideViewHideCallback {
        void onHide();
    }

    public NewUserGuideView(Context context, Runnable onTap) {
        super(context);
        setBackgroundColor(0xCC000000);
        TextView tips = new TextView(context);
        tips.setText(R.string.new_user_guide_tips);
        tips.setTextColor(Color.WHITE);
        tips.setTextSize(18);
        tips.setGravity(Gravity.CENTER);
        addView(tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener((View v) -> onTap.run());
    }
}
