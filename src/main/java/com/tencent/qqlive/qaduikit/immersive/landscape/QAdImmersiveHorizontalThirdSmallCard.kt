/*
 * Builds the smaller landscape float card, which has no close button. init inflates its layout,
 * binds the icon, title, subtitle, action button and card body, rounds the icon, and styles the
 * button with its icon hidden. Because updateActBtnIcon is overridden empty, calls to set a button
 * icon do nothing, while updateActionTv still forwards text to the button. setData fills the icon,
 * title and subtitle and treats a null item as a no-op.
 */
package com.tencent.qqlive.qaduikit.immersive.landscape

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.tencent.qqlive.imagelib.view.TXImageView
import com.tencent.qqlive.qadfeedui.R
import com.tencent.qqlive.qaduikit.common.SpanSequenceTextView
import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdActionButtonProgressView
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdActionButtonView
import com.tencent.qqlive.qaduikit.immersive.QAdImmersiveView
import com.tencent.qqlive.qaduikit.immersive.interactive.QAdInteractiveImmersiveBaseFloatCardView
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener
import com.tencent.qqlive.qadutils.QAdImmersiveElementClickChecker
import com.tencent.qqlive.utils.AppUIUtils

open class QAdImmersiveHorizontalThirdSmallCard @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : QAdInteractiveImmersiveBaseFloatCardView(context, attrs, defStyleAttr) {
    private var mInteractiveImmersiveSubTitle: SpanSequenceTextView
    private val mInteractiveImmersiveProgressBtn: QAdActionButtonProgressView
    private val mInteractiveImmersiveIcon: TXImageView
    private val mInteractiveImmersiveTitle: TextView
    private val mFloatCard: View
    /**
     * Passed as a raw value for the button radius: 54 here against 18 on the large card.
     */
    private val ACT_BTN_OPTIMIZATION_BG_RADIUS = 54
    /**
     * 8dp converted to pixels for the icon's corner radius, against 12dp on the large card.
     */
    private val ICON_RADIUS = AppUIUtils.dip2px(8.0f)
    private val ACTION_BUTTON_COLOR = "#20FFFFFF"
    private val DEFAULT_ACT_TEXT_COLOR = "#FFFFFFFF"
    private val IMMERSIVE_ACT_BTN_TEXT_SIZE = AppUIUtils.dip2px(12.0f)
    private val IMMERSIVE_ACT_BTN_TEXT_MARGIN = AppUIUtils.dip2px(12.0f)

    val resourceId: Int
        get() = R.layout.qad_immersive_horizontal_second_card

    /**
     * Views must be bound after inflate and before initIcon and initActionButton, which style
     * them.
     */
    init {
        LayoutInflater.from(context).inflate(resourceId, this)
        mInteractiveImmersiveProgressBtn = findViewById(R.id.immersive_float_card_action_btn)
        mInteractiveImmersiveIcon = findViewById(R.id.immersive_float_card_icon)
        mInteractiveImmersiveTitle = findViewById(R.id.immersive_float_card_title)
        mInteractiveImmersiveSubTitle = findViewById(R.id.immersive_float_card_subtitle)
        mFloatCard = findViewById(R.id.float_card)
        initIcon()
        initActionButton()
    }

    private fun initActionButton() {
        mInteractiveImmersiveProgressBtn.updateActionColor(ACTION_BUTTON_COLOR)
        mInteractiveImmersiveProgressBtn.updateActionTvColor(DEFAULT_ACT_TEXT_COLOR)
        mInteractiveImmersiveProgressBtn.updateTextSizeAndIconSize(
                IMMERSIVE_ACT_BTN_TEXT_SIZE,
                QAdImmersiveView.IMMERSIVE_ACT_BTN_ICON_WIDTH,
                QAdImmersiveView.IMMERSIVE_ACT_BTN_ICON_HEIGHT,
                ACT_BTN_OPTIMIZATION_BG_RADIUS)
        // The icon is hidden here, and updateActBtnIcon below is empty, so that path never sets an
        // icon.
        mInteractiveImmersiveProgressBtn.actionIcon.visibility = View.GONE
        mInteractiveImmersiveProgressBtn.updateBtnProgress(100)
    }

    /**
     * Empty override: any icon URL or default resource id passed in is ignored.
     */
    override fun updateActBtnIcon(iconUrl: String?, defaultId: Int) {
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
     * Text goes straight to the progress button, with null passed through unchanged.
     */
    override fun updateActionTv(text: String?) {
        mInteractiveImmersiveProgressBtn.updateActionTv(text)
    }

    /**
     * Same wiring as the large card but without a close button. Five views get click handling and
     * report binding, and four of them, all except the subtitle, go through click interception.
     */
    override fun initFeedClickListener(onFeedClickListener: OnFeedClickListener?) {
        super.initFeedClickListener(onFeedClickListener)
        setViewOnClickListener(
                mInteractiveImmersiveIcon,
                mInteractiveImmersiveTitle,
                mInteractiveImmersiveProgressBtn,
                mFloatCard,
                mInteractiveImmersiveSubTitle)

        onFeedClickListener?.let {
            onFeedClickListener.onBindReport(mInteractiveImmersiveIcon)
            onFeedClickListener.onBindReport(mInteractiveImmersiveTitle)
            onFeedClickListener.onBindReport(mInteractiveImmersiveProgressBtn)
            onFeedClickListener.onBindReport(mFloatCard)
            onFeedClickListener.onBindReport(mInteractiveImmersiveSubTitle)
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
     * A null item leaves the current icon, title and subtitle unchanged.
     */
    override fun setData(iqAdItem: QAdImmersiveItem?) {
        iqAdItem?.let { item ->
            updateIconImage(item)
            updateTitleAndSubTitle(item)
        }
    }

}
