/*
 * Hosts up to three floating ad cards (idle, small and big) in one feed view, and forwards data,
 * click listeners, action button updates and show or dismiss animations to whichever cards exist.
 * setData drives the chain: initViews creates any missing card from the item's matching float card
 * entity and adds it as a child, setCardViewData gives each card the item and its entity, then
 * initShakeView binds each card's action icon to the shake controller. Showing the big card
 * dismisses the other two, and closing it shows them again. When any card finishes an animation,
 * the shake starts, so setShakeController must be called before setData for the icons to be bound.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.protocol.pb.AdFloatCardEntity;
import com.tencent.qqlive.protocol.pb.AdFloatCardEntityType;
import com.tencent.qqlive.qadcore.widget.shake.QAdPriorityShakeController;
import com.tencent.qqlive.qadcore.widget.shake.QAdShakeData;
import com.tencent.qqlive.qadcore.widget.shake.ShakeCenter;
import com.tencent.qqlive.qadcore.widget.shake.ShakeViewType;
import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdActionButtonView;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBaseUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBaseUiParams;
import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.big.IBigCardView;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qadutils.QAdImmersiveThreeCardEntityPopViewUtils;

public class AbstractQAdImmersiveThreeCardView extends QAdFeedBaseUI<QAdImmersiveItem, QAdFeedBaseUiParams> implements IQAdImmersiveThreeCardView, IBigCardView.OnBigCardCloseListener,
        AbstractQAdImmersiveEntityPopView.AnimationEndListener {
    /**
     * Each card field stays null until its init method creates it, and stays null if the factory
     * returns null, so every use below checks for null first.
     */
    protected AbstractQAdImmersiveEntityPopView mIdleCardView;
    protected AbstractQAdImmersiveEntityPopView mSmallCardView;
    protected AbstractQAdImmersiveEntityPopView mBigCardView;

    /**
     * Optional and set from outside; while it is null, no icon is bound and no shake starts.
     */
    protected QAdPriorityShakeController mShakeController;

    public AbstractQAdImmersiveThreeCardView(Context context) {
        super(context);
    }

    public AbstractQAdImmersiveThreeCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AbstractQAdImmersiveThreeCardView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Follows card, then action button, then icon, and returns null as soon as any link is
     * missing.
     */
    @Nullable
    private TXImageView getActionIcon(AbstractQAdImmersiveEntityPopView cardView) {
        if (cardView == null) { return null;}

        QAdActionButtonView actionButtonView = cardView.getActionButton();
        if (actionButtonView != null) {
            return actionButtonView.getActionIcon();
        }
        return null;
    }

    /**
     * Binds one target per card in idle, small, big order, all with the same type and centre. It
     * runs on every setData call and does nothing without a controller.
     */
    private void initShakeView() {
        if (mShakeController == null) {
            return;
        }

        mShakeController.bindShakeView(new QAdShakeData.Builder().setTargetView(getActionIcon(mIdleCardView))
                .setViewType(ShakeViewType.NORMAL).setShakeCenter(ShakeCenter.CENTER).build());
        mShakeController.bindShakeView(new QAdShakeData.Builder().setTargetView(getActionIcon(mSmallCardView))
                .setViewType(ShakeViewType.NORMAL).setShakeCenter(ShakeCenter.CENTER).build());
        mShakeController.bindShakeView(new QAdShakeData.Builder().setTargetView(getActionIcon(mBigCardView))
                .setViewType(ShakeViewType.NORMAL).setShakeCenter(ShakeCenter.CENTER).build());
    }

    @Override
    public void performActionBtnClick() {

    }

    /**
     * A null item returns before any card is created. The cards must exist before they get data,
     * and they must have data before their action icons are looked up for shaking.
     */
    @CallSuper
    @Override
    public void setData(QAdImmersiveItem immersiveItem) {
        if (immersiveItem == null) {
            return;
        }

        initViews(immersiveItem);

        setCardViewData(mIdleCardView, immersiveItem, immersiveItem.getIdleFloatCardEntity());
        setCardViewData(mSmallCardView, immersiveItem, immersiveItem.getSmallFloatCardEntity());
        setCardViewData(mBigCardView, immersiveItem, immersiveItem.getBigFloatCardEntity());

        initShakeView();
    }

    /**
     * Each init method creates its card only while the field is null, so on later calls the
     * existing cards are reused and only the missing ones are created.
     */
    protected void initViews(@NonNull QAdImmersiveItem immersiveItem) {
        initIdleCardView(immersiveItem);

        initSmallCardView(immersiveItem);

        initBigCardView(immersiveItem);
    }

    /**
     * A null cardEntity is still passed on, so the card itself decides how to handle a missing
     * entity.
     */
    protected void setCardViewData(AbstractQAdImmersiveEntityPopView cardView, QAdImmersiveItem item, AdFloatCardEntity cardEntity) {
        if (cardView == null || item == null ) {
            return;
        }

        cardView.setData(item, cardEntity);
    }

    /**
     * The factory result is stored even when it is null, so the next setData tries again. A
     * created card is added full width with wrap-content height, and this view listens for its
     * animation end, which is what starts the shake.
     */
    protected void initIdleCardView(@NonNull QAdImmersiveItem immersiveItem) {

        if (mIdleCardView == null) {
            final AbstractQAdImmersiveEntityPopView idleFloatCardView = QAdImmersiveThreeCardEntityPopViewUtils.createIdleCardView(immersiveItem.getIdleFloatCardEntity(), getContext());
            mIdleCardView = idleFloatCardView;
            if (idleFloatCardView != null) {
                addView(idleFloatCardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                idleFloatCardView.setOnAnimationEndListener(this);
            }
        }
    }

    /**
     * Same pattern as the idle card, using the small float card entity.
     */
    protected void initSmallCardView(@NonNull QAdImmersiveItem immersiveItem) {

        if (mSmallCardView == null) {
            final AbstractQAdImmersiveEntityPopView smallCardView = QAdImmersiveThreeCardEntityPopViewUtils.createSmallCardView(immersiveItem.getSmallFloatCardEntity(), getContext());
            mSmallCardView = smallCardView;
            if (smallCardView != null) {
                addView(smallCardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                smallCardView.setOnAnimationEndListener(this);

            }
        }
    }

    /**
     * Like the other two, but if the big card implements IBigCardView, this view also becomes its
     * close listener, so closing it runs onCloseBigCardView.
     */
    protected void initBigCardView(@NonNull QAdImmersiveItem immersiveItem) {

        if (mBigCardView == null) {
            final AbstractQAdImmersiveEntityPopView bigCardView = QAdImmersiveThreeCardEntityPopViewUtils.createBigCardView(immersiveItem.getBigFloatCardEntity(), getContext());
            mBigCardView = bigCardView;
            if (bigCardView != null) {
                addView(bigCardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (mBigCardView instanceof IBigCardView) {
                    ((IBigCardView) mBigCardView).setBigCardCloseListener(this);
                }
                mBigCardView.setOnAnimationEndListener(this);
            }
        }
    }

    /**
     * Only cards that already exist get the listener, so this must be called after setData has
     * created them.
     */
    @Override
    public void initFeedClickListener(OnFeedClickListener listener) {
        super.initFeedClickListener(listener);

        if (mIdleCardView != null) {
            mIdleCardView.initFeedClickListener(listener);
        }

        if (mSmallCardView != null) {
            mSmallCardView.initFeedClickListener(listener);
        }

        if (mBigCardView != null) {
            mBigCardView.initFeedClickListener(listener);
        }
    }

    /**
     * Sends the same icon to every existing card, whatever its type.
     */
    @Override
    public void updateActBtnIcon(String iconUrl, @DrawableRes int iconResId) {
        if (mIdleCardView != null) {
            mIdleCardView.updateActBtnIcon(iconUrl, iconResId);
        }

        if (mSmallCardView != null) {
            mSmallCardView.updateActBtnIcon(iconUrl, iconResId);
        }

        if (mBigCardView != null) {
            mBigCardView.updateActBtnIcon(iconUrl, iconResId);
        }
    }

    /**
     * Updates only the cards whose getType equals cardEntityType. Each matching card gets both the
     * plain and the typed overload.
     */
    @Override
    public void updateActBtnIcon(AdFloatCardEntityType cardEntityType, String iconUrl, @DrawableRes int iconResId) {
        if (mIdleCardView != null && mIdleCardView.getType() == cardEntityType) {
            mIdleCardView.updateActBtnIcon(iconUrl, iconResId);
            mIdleCardView.updateActBtnIcon(cardEntityType, iconUrl, iconResId);
        }

        if (mSmallCardView != null && mSmallCardView.getType() == cardEntityType) {
            mSmallCardView.updateActBtnIcon(iconUrl, iconResId);
            mSmallCardView.updateActBtnIcon(cardEntityType, iconUrl, iconResId);
        }

        if (mBigCardView != null && mBigCardView.getType() == cardEntityType) {
            mBigCardView.updateActBtnIcon(iconUrl, iconResId);
            mBigCardView.updateActBtnIcon(cardEntityType, iconUrl, iconResId);
        }
    }

    /**
     * Sends the same text to every existing card.
     */
    @Override
    public void updateActBtnText(String actBtnText) {
        if (mIdleCardView != null) {
            mIdleCardView.updateActBtnText(actBtnText);
        }

        if (mSmallCardView != null) {
            mSmallCardView.updateActBtnText(actBtnText);
        }

        if (mBigCardView != null) {
            mBigCardView.updateActBtnText(actBtnText);
        }
    }

    /**
     * Same type filter as the typed icon update, and each matching card again gets both overloads.
     */
    @Override
    public void updateActBtnText(AdFloatCardEntityType cardEntityType, String actBtnText) {
        if (mIdleCardView != null && mIdleCardView.getType() == cardEntityType) {
            mIdleCardView.updateActBtnText(actBtnText);
            mIdleCardView.updateActBtnText(cardEntityType, actBtnText);
        }

        if (mSmallCardView != null && mSmallCardView.getType() == cardEntityType) {
            mSmallCardView.updateActBtnText(actBtnText);
            mSmallCardView.updateActBtnText(cardEntityType, actBtnText);
        }

        if (mBigCardView != null && mBigCardView.getType() == cardEntityType) {
            mBigCardView.updateActBtnText(actBtnText);
            mBigCardView.updateActBtnText(cardEntityType, actBtnText);
        }
    }

    /**
     * Sends the same progress value to every existing card.
     */
    @Override
    public void updateBtnProgress(float progress) {
        if (mIdleCardView != null) {
            mIdleCardView.updateBtnProgress(progress);
        }

        if (mSmallCardView != null) {
            mSmallCardView.updateBtnProgress(progress);
        }

        if (mBigCardView != null) {
            mBigCardView.updateBtnProgress(progress);
        }
    }

    /**
     * Reverses onPopBigCardView: the big card leaves with its dismiss animation, and the idle and
     * small cards come back with their show-after-big-card animations.
     */
    @Override
    public void onCloseBigCardView() {
        if (mBigCardView != null) {
            mBigCardView.dismissWithAnimation(mBigCardView.getDismissAnimationWhenBigCardShow());
        }

        if (mIdleCardView != null) {
            mIdleCardView.showWithAnimation(mIdleCardView.getShowAnimationWhenBigCardHide());
        }

        if (mSmallCardView != null) {
            mSmallCardView.showWithAnimation(mSmallCardView.getShowAnimationWhenBigCardHide());
        }
    }

    /**
     * Clears the reset flag before showing, and onPopReset sets it again.
     */
    @Override
    public void onPopIdleCardView() {
        if (mIdleCardView != null) {
            mIdleCardView.setHasReset(false);
            mIdleCardView.showWithAnimation(mIdleCardView.getShowAnimationMain());
        }
    }

    @Override
    public void onPopSmallCardView() {
        if (mSmallCardView != null) {
            mSmallCardView.setHasReset(false);
            mSmallCardView.showWithAnimation(mSmallCardView.getShowAnimationMain());
        }
    }

    /**
     * The idle and small cards are dismissed only when a big card exists, so with no big card the
     * other cards stay as they are.
     */
    @Override
    public void onPopBigCardView() {
        if (mBigCardView != null) {
            mBigCardView.setHasReset(false);
            mBigCardView.showWithAnimation(mBigCardView.getShowAnimationMain());

            if (mIdleCardView != null) {
                mIdleCardView.dismissWithAnimation(mIdleCardView.getDismissAnimationWhenBigCardShow());
            }

            if (mSmallCardView != null) {
                mSmallCardView.dismissWithAnimation(mSmallCardView.getDismissAnimationWhenBigCardShow());
            }
        }
    }

    /**
     * Marks each card as reset and lets it reset itself, then asks for a new layout.
     */
    @Override
    public void onPopReset() {
        if (mIdleCardView != null) { mIdleCardView.setHasReset(true); mIdleCardView.onPopReset();}
        if (mSmallCardView != null) { mSmallCardView.setHasReset(true); mSmallCardView.onPopReset(); }
        if (mBigCardView != null) { mBigCardView.setHasReset(true); mBigCardView.onPopReset();}
        requestLayout();
    }

    /**
     * Closing from inside the big card takes the same path as an outside close request.
     */
    @Override
    public void onBigCardClose() {
        onCloseBigCardView();
    }

    /**
     * Any show or dismiss animation that ends on any of the three cards starts the shake, and the
     * view and animator are not checked.
     */
    @Override
    public void onCardAnimationEnd(View view, Animator animator) {
        if (mShakeController != null) {
            mShakeController.startShake();
        }
    }

    /**
     * Must be set before setData, because the icons are bound only in initShakeView.
     */
    public void setShakeController(QAdPriorityShakeController mShakeController) {
        this.mShakeController = mShakeController;
    }
}
