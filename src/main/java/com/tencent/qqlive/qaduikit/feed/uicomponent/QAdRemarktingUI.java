/*
 * Item view that inflates its layout into itself and shows an app icon, an app name and a button
 * text. initLayoutType can lazily inflate a rounded image from a ViewStub and make it visible.
 * showAnimation schedules a Runnable through HandlerUtils that slides the whole view in from the
 * right edge and notifies the listener when the animation starts. Clicks and touches are
 * registered on the view itself.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.common.RoundCornerImageView;
import com.tencent.qqlive.qaduikit.feed.model.QAdRemarktingItem;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedRemarktingUiParams;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.HandlerUtils;

public class QAdRemarktingUI extends QAdFeedBaseUI<QAdRemarktingItem, QAdFeedRemarktingUiParams> {
    private TextView button;
    private TXImageView imageView;
    private TextView textView;
    private OnRemarktingListener mOnAnimationStartListener;
    private View root;
    private RoundCornerImageView mRoundCornerImageView;
    /**
     * Set once the stub has been inflated, so the stub is inflated at most once even if the image
     * lookup later returns null.
     */
    private boolean mRoundCornerImageInflated = false;

    /**
     * One Runnable instance is kept so that showAnimation can cancel a pending run before posting
     * again. It animates translationX from the vertical screen width down to 0 over 1000 ms, so
     * the view slides in from off screen to its laid-out position.
     */
    private Runnable startAnimation = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(QAdRemarktingUI.this, "translationX", AppUIUtils.getVerticalScreenWidth(), 0f);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The listener is read when the animation starts, so a later showAnimation
                    // call can replace it before it fires.
                    if (mOnAnimationStartListener != null) {
                        mOnAnimationStartListener.startAnimation();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(1000);
            animator.start();
        }
    };

    /**
     * The cached view is returned on later calls, so the radius is applied only on the first
     * successful lookup; a different radius passed afterwards is ignored.
     */
    private RoundCornerImageView getRoundCornerView(int radius) {
        if (mRoundCornerImageView != null) {
            return mRoundCornerImageView;
        }
        if (!mRoundCornerImageInflated) {
            ViewStub viewStub = (ViewStub)root.findViewById(R.id.img_round_corner);
            if (viewStub != null) {
                viewStub.inflate();
                mRoundCornerImageInflated = true;
            }
        }
        // After inflation the stub is replaced by the view with this id, so the lookup is done on
        // this view rather than on the stub.
        mRoundCornerImageView = (RoundCornerImageView) findViewById(R.id.round_corner_img);
        if (mRoundCornerImageView != null) {
            mRoundCornerImageView.setRadius(radius);
        }
        return mRoundCornerImageView;
    }

    private void init(Context context) {
        // Inflating with this as parent and attaching returns this view, so root and this are the
        // same view.
        root = LayoutInflater.from(context).inflate(R.layout.qad_poster_remarkting_item, this);
        imageView = (TXImageView) root.findViewById(R.id.ad_img);
        textView = (TextView) root.findViewById(R.id.ad_text);
        button = (TextView) root.findViewById(R.id.item_button);
        // The view's id is set in code, replacing any id from XML attributes.
        setId(R.id.ad_remarkting_root);
    }

    public QAdRemarktingUI(Context context) {
        super(context);
        init(context);
    }

    public QAdRemarktingUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener feedClickListener) {
        super.initFeedClickListener(feedClickListener);
        // The whole view is the click target, not the individual image, text or button.
        setViewOnClickListener(this);
    }

    @Override
    public void initOnTouchListener(View.OnTouchListener onTouchListener) {
        // Touches are routed the same way, on the whole view.
        super.initOnTouchListener(onTouchListener);
        setViewOnTouchListener(this);
    }

    public void showAnimation(OnRemarktingListener onAnimationStartListener, long delay) {
        this.mOnAnimationStartListener = onAnimationStartListener;
        // Removing first means only the latest call's delay counts; repeated calls restart the
        // wait instead of queuing extra animations.
        HandlerUtils.removeCallbacks(startAnimation);
        HandlerUtils.postDelayed(startAnimation, delay);
    }

    @Override
    public void initLayoutType(QAdFeedRemarktingUiParams QAdFeedUiParams) {
        // Null params, or params without round corners, leave the layout as inflated.
        if (QAdFeedUiParams == null) {
            return;
        }
        if (QAdFeedUiParams.isHasRoundCorner()) {
            RoundCornerImageView roundCornerImageView = getRoundCornerView(QAdFeedUiParams.getRadius());
            if (roundCornerImageView != null) {
                roundCornerImageView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void setData(QAdRemarktingItem itemModel) {
        // A null item is ignored. Each field below updates only when non-empty, so an empty value
        // keeps whatever a previous item set.
        if (itemModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(itemModel.apkNameText)) {
            textView.setText(itemModel.apkNameText);
        }
        if (!TextUtils.isEmpty(itemModel.actionButtonText)) {
            button.setText(itemModel.actionButtonText);
        }
        if (!TextUtils.isEmpty(itemModel.appIcon)) {
            imageView.updateImageView(itemModel.appIcon, 0);
        }
    }

    /**
     * Invoked from the animation's start callback, after the posted delay has passed.
     */
    public interface OnRemarktingListener {
        void startAnimation();
    }
}
