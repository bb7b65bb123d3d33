// Stand-in for the interactive splash widget library's "tilt or slide, then card" view (an ad SDK
// no registry serves): the tilt/slide of SlopeSlideView, then an end card with the jump tips that
// reports a tap on it.
package com.tencent.ams.fusion.widget.slopecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ams.fusion.widget.slopeslide.SlopeSlideView;

public class SlopeCardView extends SlopeSlideView {
    public interface EndCardClickListener {
        void onClick(float x, float y);
    }

    private final ImageView mIconBack;
    private final TextView mJumpTips;
    private EndCardClickListener mEndCardClickListener;

    public SlopeCardView(Context context) {
        super(context);
        mIconBack = new ImageView(context);
        mJumpTips = new TextView(context);
        mJumpTips.setVisibility(GONE);
        mJumpTips.setOnClickListener(v -> {
            if (mEndCardClickListener != null) {
                mEndCardClickListener.onClick(v.getX(), v.getY());
            }
        });
        addView(mIconBack, 0);
        addView(mJumpTips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
    }

    public void setIconBackBitmap(Bitmap bitmap) {
        mIconBack.setImageBitmap(bitmap);
    }

    public void setJumpTipsText(String text) {
        mJumpTips.setText(text);
    }

    public void setEndCardClickListener(EndCardClickListener listener) {
        mEndCardClickListener = listener;
    }

    @Override
    protected void onSuccessShown() {
        mJumpTips.setVisibility(VISIBLE);
    }
}
