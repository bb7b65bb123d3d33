package com.tencent.qqlive.qadcore.widget.shake;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The "shake your phone" interaction of an ad: the views bound to it swing as a hint; the one
 * bound last has priority, as it is the one in front.
 */
public class QAdPriorityShakeController {
    private static final long DEFAULT_SWING_MS = 600;
    private final Context mContext;
    private final List<QAdShakeData> mShakeViews = new ArrayList<>();

    public QAdPriorityShakeController(Context context) {
        mContext = context;
    }

    /** Binds a view; a view bound before is bound again with the new data. Null targets are skipped. */
    public void bindShakeView(QAdShakeData shakeData) {
        if (shakeData == null || shakeData.getTargetView() == null) {
            return;
        }
        for (int i = mShakeViews.size() - 1; i >= 0; i--) {
            if (mShakeViews.get(i).getTargetView() == shakeData.getTargetView()) {
                mShakeViews.remove(i);
            }
        }
        mShakeViews.add(shakeData);
    }

    /** The view bound last swings a few times as the hint to shake the phone. */
    public void startShake() {
        if (mShakeViews.isEmpty()) {
            return;
        }
        QAdShakeData data = mShakeViews.get(mShakeViews.size() - 1);
        View view = data.getTargetView();
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(data.getShakeCenter() == ShakeCenter.BOTTOM ? view.getHeight() : view.getHeight() / 2f);
        ObjectAnimator swing = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -15f, 15f, -15f, 15f, 0f);
        swing.setDuration(data.getDuration() != null ? data.getDuration() * 4L : DEFAULT_SWING_MS);
        swing.start();
    }
}
