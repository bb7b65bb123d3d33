/*
 * Shows a list of strings as wrapping text items, each with a left icon, and reports a click on an
 * item with its string. The base AutoWrapLayout inflates and reuses the holders. This class wraps
 * each inflated view in a TextView holder and, on every bind, sets the text, the icon and a click
 * listener.
 */
package com.tencent.submarine.business.personalcenter.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes

import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.submarine.business.personalcenter.R

class AdaptiveListLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AutoWrapLayout<String, AdaptiveListLayout.ViewHolder>(context, attrs, defStyleAttr) {

    /**
     * Defaults to icon_autobiography_add unless the icon_style_id attribute gives another
     * drawable.
     */
    @DrawableRes
    private var mIconStyleId = R.drawable.icon_autobiography_add

    init {
        if (attrs != null) {
            // Read through the AutobiographyLayout styleable, not AutoWrapLayout's own; the array
            // is recycled once the value is taken.
            val tArray = context.obtainStyledAttributes(attrs, R.styleable.AutobiographyLayout)
            mIconStyleId = tArray.getResourceId(R.styleable.AutobiographyLayout_icon_style_id, mIconStyleId)
            tArray.recycle()
        }
    }

    override fun onCreateViewHolder(itemView: View): ViewHolder {
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(view: ViewHolder, data: String) {
        view.refreshData(data)
        view.setStyle(mIconStyleId)
        // The listener is replaced on every bind because holders are reused across refreshAllData
        // calls, so the captured data is always the current string.
        view.setOnClickListener {
            // The item callback runs between EventCollector's before and after notifications; with
            // no item listener set, only the notifications run.
            EventCollector.getInstance().onViewClickedBefore(it)
            mItemClickListener?.onClick(data)
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    class ViewHolder(itemView: View) : AutoWrapLayout.ViewHolder(itemView) {

        /**
         * The item layout's root must be a TextView, or constructing the holder throws
         * ClassCastException.
         */
        private val mTvitemView: TextView = itemView as TextView

        fun refreshData(data: String) {
            mTvitemView.text = data
        }

        fun setOnClickListener(listener: OnClickListener) {
            mTvitemView.setOnClickListener(listener)
        }

        fun setStyle(@DrawableRes resId: Int) {
            // Puts the icon on the left and clears the top, right and bottom compound drawables.
            mTvitemView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
        }
    }
}
