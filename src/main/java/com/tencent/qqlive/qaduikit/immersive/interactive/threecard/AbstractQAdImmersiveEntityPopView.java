/*
 * Base for pop-up cards in the immersive three-card float area. It holds the card type, a reset
 * flag and three animator wrappers. The construction-time initViews call creates the two alpha
 * animators; the main pop animator is left for subclasses to assign. Show and dismiss start a
 * wrapped Animator and attach one shared listener, which reports each end to the registered
 * AnimationEndListener together with this view. Data binding goes through the two-argument
 * setData, and the action-button update methods only log here.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.tencent.qqlive.protocol.pb.AdFloatCardEntity;
import com.tencent.qqlive.protocol.pb.AdFloatCardEntityType;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdActionButtonView;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBaseUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBaseUiParams;
import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.animation.AlphaCardViewDismissAnimator;
import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.animation.AlphaCardViewPopAnimator;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdPBParseUtils;

/**
 * 弹窗卡片的基类
 *
 */
public abstract class AbstractQAdImmersiveEntityPopView extends QAdFeedBaseUI<QAdImmersiveItem, QAdFeedBaseUiParams> implements IQAdImmersiveThreeCardEntityPopView {


    // --------- 标识 ------------

    // 卡片的类型
    protected AdFloatCardEntityType mType;

    // 是否经过reset
    protected boolean mHasReset = false;

    // 动画的监听器
    private AnimationEndListener mAnimationEndListener;

    /**
     * Never assigned in this class. While it stays null, getShowAnimationMain returns null and
     * updateAnimation does nothing.
     */
    protected CardEntityPopViewAnimator mAlphaCardViewPopAnimator;
    protected CardEntityPopViewAnimator mAlphaCardViewDismissAnimator;
    protected CardEntityPopViewAnimator mMainCardViewPopAnimator;

    /**
     * Log tag for the update methods.
     */
    private final static String TAG = "AbstractQAdImmersiveEntityPopView";

    public AbstractQAdImmersiveEntityPopView(Context context) {
        super(context);
        // This runs before subclass field initializers, so an overriding initViews must not depend
        // on fields that a subclass initializes in their declarations.
        initViews(context);
    }

    /**
     * 初始化透明度动画
     */
    protected void initAlphaAnimation() {
        // Both alpha animators are built around this view, so they animate the card itself.
        mAlphaCardViewPopAnimator = new AlphaCardViewPopAnimator(this);
        mAlphaCardViewDismissAnimator = new AlphaCardViewDismissAnimator(this);
    }

    /**
     * Final and empty, so subclasses cannot bind through the one-argument form; all binding goes
     * through the two-argument overload.
     */
    @Deprecated
    @Override
    public final void setData(QAdImmersiveItem uiData) {

    }


    /**
     * No-op by default; subclasses override it to bind the item and the card entity, either of
     * which may be null.
     */
    public void setData(@Nullable QAdImmersiveItem uiData, @Nullable AdFloatCardEntity data){

    }

    public QAdActionButtonView getActionButton() {
        // Returns the cached button once a lookup has found it. A failed lookup leaves null, so it
        // is retried on the next call.
        if (mActionButtonView != null) {
            return mActionButtonView;
        }
        mActionButtonView = findViewById(R.id.immersive_float_card_action_btn);
        if (mActionButtonView == null) {
            // Falls back to a second id for layouts that do not contain the float-card button id.
            mActionButtonView = findViewById(R.id.ad_action_btn);
        }
        return mActionButtonView;
    }

    @Override
    public void showWithAnimation(CardEntityPopViewAnimator<?> animator) {
        // A null wrapper or a wrapper without an Animator is ignored silently.
        if (animator == null || animator.getAnimator() == null)
            return;
        // Remove-then-add leaves exactly one copy of the shared listener on the animator, however
        // often the same animator is reused.
        animator.getAnimator().start();
        animator.getAnimator().removeListener(mAnimatorListener);
        animator.getAnimator().addListener(mAnimatorListener);
    }

    @Override
    public void dismissWithAnimation(CardEntityPopViewAnimator<?> animator) {
        if (animator == null || animator.getAnimator() == null)
            return;
        // Same steps as showWithAnimation; the dismiss and show paths differ only in which
        // animator the caller passes.
        animator.getAnimator().start();
        animator.getAnimator().removeListener(mAnimatorListener);
        animator.getAnimator().addListener(mAnimatorListener);
    }

    public CardEntityPopViewAnimator<?> getShowAnimationMain() {
        return mMainCardViewPopAnimator;
    }

    public CardEntityPopViewAnimator<?> getShowAnimationWhenBigCardHide() {
        return mAlphaCardViewPopAnimator;
    }

    public CardEntityPopViewAnimator<?> getDismissAnimationWhenBigCardShow() {
        return mAlphaCardViewDismissAnimator;
    }


    protected void initViews(Context context) {
        initAlphaAnimation();
    }

    public void setType(AdFloatCardEntityType type) {
        this.mType = type;
    }

    public AdFloatCardEntityType getType() {
        return mType;
    }

    /**
     * Only stored and returned here; other code sets and reads the flag.
     */
    public boolean hasReset() {
        return mHasReset;
    }

    public void setHasReset(boolean hasReset) {
        mHasReset = hasReset;
    }

    public void setOnAnimationEndListener(AnimationEndListener animationEndListener) {
        mAnimationEndListener = animationEndListener;
    }

    /**
     * A null view is ignored. Null or empty text hides the view with GONE; otherwise the text is
     * set and the view shown.
     */
    protected void setString2View(String content, TextView view) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            view.setVisibility(GONE);
        } else {
            view.setText(content);
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Package-private, so only classes in this package can register for card animation ends.
     */
    interface AnimationEndListener {
        void onCardAnimationEnd(View card, Animator animator);
    }

    /**
     * One listener instance is shared by every animator started through show/dismiss; only the end
     * event is forwarded.
     */
    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // With no listener registered, animation ends are dropped.
            if (mAnimationEndListener != null) {
                mAnimationEndListener.onCardAnimationEnd(AbstractQAdImmersiveEntityPopView.this, animator);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    @Override
    public void onPopReset() {

    }

    /**
     * Logs only; subclasses override this to change the button icon.
     */
    @Override
    public void updateActBtnIcon(String imageUrl, @DrawableRes int defaultIcon) {
        QAdLog.i(TAG, "updateActBtnIcon,imageUrl:" + imageUrl + ",defaultIcon:" + defaultIcon);
    }

    @Override
    public void updateActBtnIcon(AdFloatCardEntityType cardEntityType, String imageUrl, @DrawableRes int defaultIcon) {
        QAdLog.i(TAG, "updateActBtnIcon,cardEntityType:" + cardEntityType + ",imageUrl:" + imageUrl + ",defaultIcon:" + defaultIcon);
    }

    @Override
    public void updateActBtnText(String actBtnText) {
        QAdLog.i(TAG, "updateActBtnText,updateActBtnText:" + actBtnText);
    }

    @Override
    public void updateActBtnText(AdFloatCardEntityType cardEntityType, String actBtnText) {
        QAdLog.i(TAG, "updateActBtnText,cardEntityType:" + cardEntityType + ",actionText:" + actBtnText);
    }

    protected void updateAnimation(AdFloatCardEntity cardEntity){
        if(cardEntity == null){
            return;
        }
        // Only the main pop animator's duration is adjusted; the alpha animators keep theirs.
        if(mMainCardViewPopAnimator != null && mMainCardViewPopAnimator.mAnimator != null){
            // The card's card_do_show_animation value is read through QAdPBParseUtils.toBoolean.
            // True selects the default duration; anything else selects the no-animation duration.
            if(QAdPBParseUtils.toBoolean(cardEntity.card_do_show_animation)){
                mMainCardViewPopAnimator.mAnimator.setDuration(CardEntityPopViewAnimator.ANIMATION_DURATION_DEFAULT);
            }else{
                mMainCardViewPopAnimator.mAnimator.setDuration(CardEntityPopViewAnimator.ANIMATION_DURATION_NONE);
            }
        }
    }

    /**
     * Lazily filled by getActionButton and reused after the first successful lookup.
     */
    private QAdActionButtonView mActionButtonView;
}
