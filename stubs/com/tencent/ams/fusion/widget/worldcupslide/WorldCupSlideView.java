// Stand-in for the interactive splash widget library's slide-up view (an ad SDK no registry
// serves): a full-size layer with an icon (a plain circle when none is given) and two lines of
// text; a slide that starts in the hot area and moves up by the threshold (px) succeeds, a
// shorter one fails.
package com.tencent.ams.fusion.widget.worldcupslide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ams.fusion.widget.utils.Utils;

public class WorldCupSlideView extends FrameLayout {
    public static final int FAIL_TYPE_SHORT = 1;

    public interface CallBack {
        void onInteractStart(float x, float y);

        void onInteractSuccess(float x, float y);

        void onInteractFail(int failType, float x, float y);

        void onAnimationFinish();

        void onError(int errorCode);
    }

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mDesc;
    private CallBack mCallBack;
    private int mLeft;
    private int mTop;
    private int mRight = Integer.MAX_VALUE;
    private int mBottom = Integer.MAX_VALUE;
    private int mThreshold = 200;
    private boolean mRunning;
    private boolean mTracking;
    private float mStartY;

    public WorldCupSlideView(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        mIcon = new ImageView(context);
        mTitle = new TextView(context);
        mDesc = new TextView(context);
        box.addView(mIcon);
        box.addView(mTitle);
        box.addView(mDesc);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setHotArea(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void setMainIcon(Bitmap bitmap) {
        if (bitmap == null) {
            // no icon from the order: a plain circle in its place
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFF2196F3);
            circle.setSize(Utils.dp2px(56), Utils.dp2px(56));
            mIcon.setImageDrawable(circle);
            return;
        }
        mIcon.setImageBitmap(bitmap);
    }

    public void setSlideThreshold(int thresholdPx) {
        mThreshold = thresholdPx;
    }

    public void setText(String title, String desc) {
        mTitle.setText(title);
        mDesc.setText(desc);
    }

    public void start() {
        mRunning = true;
    }

    public void pauseAnimation() {
        mRunning = false;
    }

    public void resumeAnimation() {
        mRunning = true;
    }

    public void stop() {
        mRunning = false;
        mTracking = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mRunning) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        CallBack callBack = mCallBack;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = x >= mLeft && x <= mRight && y >= mTop && y <= mBottom;
                if (mTracking) {
                    mStartY = y;
                    if (callBack != null) {
                        callBack.onInteractStart(x, y);
                    }
                }
                return mTracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mTracking) {
                    return false;
                }
                mTracking = false;
                if (callBack != null) {
                    if (mStartY - y >= mThreshold) {
                        callBack.onInteractSuccess(x, y);
                        callBack.onAnimationFinish();
                    } else {
                        callBack.onInteractFail(FAIL_TYPE_SHORT, x, y);
                    }
                }
                return true;
            default:
                return mTracking;
        }
    }
}
