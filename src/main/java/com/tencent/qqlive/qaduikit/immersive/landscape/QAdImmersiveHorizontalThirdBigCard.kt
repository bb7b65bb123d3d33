/*
 * Builds the large landscape float card. init inflates the card layout, binds the icon, title,
 * subtitle, action button, card body and close button, then rounds the icon corners and styles the
 * action button once. setData later fills only the icon image, title and subtitle from a
 * QAdImmersiveItem; the button is exposed to the base class through getActionButton.
 * initFeedClickListener wires clicks, report binding and click interception, while the close
 * button gets its own listener through setCloseListener.
 */
package com.tencent.qqlive.qaduikit.immersive.landscape

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tencent.qqlive.imagelib.view.TXImageView
import com.tencent.qqlive.qadfeedui.R
import com.tencent.qqlive.qaduikit.common.SpanSequenceTextView
import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdActionButtonProgressView
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdActionButtonView
import com.tencent.qqlive.qaduikit.immersive.interactive.QAdInteractiveImmersiveBaseFloatCardView
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener
import com.tencent.qqlive.qadutils.QAdImmersiveElementClickChecker
import com.tencent.qqlive.utils.AppUIUtils

open class QAdImmersiveHorizontalThirdBigCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : QAdInteractiveImmersiveBaseFloatCardView(context, attrs, defStyleAttr) {
    private var mInteractiveImmersiveSubTitle: SpanSequenceTextView
    private val mInteractiveImmersiveProgressBtn: QAdActionButtonProgressView
    private val mInteractiveImmersiveIcon: TXImageView
    private val mInteractiveImmersiveTitle: TextView
    private val mFloatCard: View
    private var mInteractiveImmersiveClose: ImageView
    /**
     * Passed as a raw value for the radius argument of updateTextSizeAndIconSize, not run through
     * dip2px like the sizes below it.
     */
    private val ACT_BTN_OPTIMIZATION_BG_RADIUS = 18
    /**
     * 12dp converted to pixels and used as the icon's corner radius in initIcon.
     */
    private val ICON_RADIUS = AppUIUtils.dip2px(12.0f)
    /**
     * ARGB hex: alpha 0x20 is 32 of 255, so this is white at about 12.5% opacity behind the
     * button.
     */
    private val ACTION_BUTTON_COLOR = "#20FFFFFF"
    private val DEFAULT_ACT_TEXT_COLOR = "#FFFFFFFF"
    private val IMMERSIVE_ACT_BTN_TEXT_SIZE = AppUIUtils.dip2px(12.0f)
    private val IMMERSIVE_ACT_BTN_TEXT_MARGIN = AppUIUtils.dip2px(12.0f)
    private val ACTION_BUTTON_ICON_SIZE = AppUIUtils.dip2px(16.0f)

    val resourceId: Int
        get() = R.layout.qad_immersive_horizontal_third_card

    /**
     * Order matters: the layout must be inflated before findViewById can bind the views, and
     * initIcon and initActionButton need those views bound.
     */
    init {
        LayoutInflater.from(context).inflate(resourceId, this)
        mInteractiveImmersiveProgressBtn = findViewById(R.id.immersive_float_card_action_btn)
        mInteractiveImmersiveIcon = findViewById(R.id.immersive_float_card_icon)
        mInteractiveImmersiveTitle = findViewById(R.id.immersive_float_card_title)
        mInteractiveImmersiveSubTitle = findViewById(R.id.immersive_float_card_subtitle)
        mFloatCard = findViewById(R.id.float_card)
        mInteractiveImmersiveClose = findViewById(R.id.immersion_float_card_close)
        initIcon()
        initActionButton()
    }

    private fun initActionButton() {
        mInteractiveImmersiveProgressBtn.updateActionColor(ACTION_BUTTON_COLOR)
        mInteractiveImmersiveProgressBtn.updateActionTvColor(DEFAULT_ACT_TEXT_COLOR)
        mInteractiveImmersiveProgressBtn.updateTextSizeAndIconSize(
            IMMERSIVE_ACT_BTN_TEXT_SIZE,
            ACTION_BUTTON_ICON_SIZE,
            ACTION_BUTTON_ICON_SIZE,
            ACT_BTN_OPTIMIZATION_BG_RADIUS
        )
        // Sets the progress to 100 so the progress button starts at its full state.
        mInteractiveImmersiveProgressBtn.updateBtnProgress(100)
    }

    private fun initIcon() {
        mInteractiveImmersiveIcon.setImageShape(TXImageView.TXImageShape.ROUND_CORNER)
        mInteractiveImmersiveIcon.setCornersRadius(ICON_RADIUS)
    }

    private fun updateIconImage(iqAdItem: QAdImmersiveItem) {
        mInteractiveImmersiveIcon.updateImageView(iqAdItem.floatCardImageUrl, 0)
    }

    private fun updateTitleAndSubTitle(iqAdItem: QAdImmersiveItem) {
        mInteractiveImmersiveTitle.text = iqAdItem.floatCardTitle
        mInteractiveImmersiveSubTitle.text = iqAdItem.floatCardSubTitle
    }

    override fun getActionButton(): QAdActionButtonView {
        return mInteractiveImmersiveProgressBtn
    }

    /**
     * super runs first. Then five views share the click handling set by setViewOnClickListener;
     * the close button is left out, so its clicks reach only the listener from setCloseListener.
     */
    override fun initFeedClickListener(onFeedClickListener: OnFeedClickListener?) {
        super.initFeedClickListener(onFeedClickListener)
        setViewOnClickListener(
            mInteractiveImmersiveIcon,
            mInteractiveImmersiveTitle,
            mInteractiveImmersiveProgressBtn,
            mFloatCard,
            mInteractiveImmersiveSubTitle
        )

        // Report binding covers six views, including the close button; with a null listener this
        // block is skipped.
        onFeedClickListener?.let {
            onFeedClickListener.onBindReport(mInteractiveImmersiveIcon)
            onFeedClickListener.onBindReport(mInteractiveImmersiveTitle)
            onFeedClickListener.onBindReport(mInteractiveImmersiveProgressBtn)
            onFeedClickListener.onBindReport(mFloatCard)
            onFeedClickListener.onBindReport(mInteractiveImmersiveSubTitle)
            onFeedClickListener.onBindReport(mInteractiveImmersiveClose)
        }
        // 按需拦截子View点击事件
        QAdImmersiveElementClickChecker.disallowViewClickIfNeed(
            mInteractiveImmersiveIcon,
            mInteractiveImmersiveTitle,
            mInteractiveImmersiveProgressBtn,
            mFloatCard
        )
    }

    /**
     * The close listener is kept separate from the feed listener; passing null removes any
     * listener already set.
     */
    override fun setCloseListener(closeListener: OnClickListener?) {
        mInteractiveImmersiveClose.setOnClickListener(closeListener)
    }

    /**
     * Takes a non-null item and updates only the icon, title and subtitle, not the action button.
     */
    override fun setData(iqAdItem: QAdImmersiveItem) {
        updateIconImage(iqAdItem)
        updateTitleAndSubTitle(iqAdItem)
    }
}
