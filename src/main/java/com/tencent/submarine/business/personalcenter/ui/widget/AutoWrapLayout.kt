/*
 * Arranges child views in rows that wrap to the next line when the width runs out, with
 * configurable horizontal and vertical gaps. Subclasses supply a holder factory and a binder.
 * refreshAllData inflates the layout named by item_layout_id, keeps the holders in a list that
 * only grows, and adds back one view per data entry. onMeasure works out the height by counting
 * rows, and onLayout places the children using a single row height taken from the first child.
 */
package com.tencent.submarine.business.personalcenter.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.tencent.submarine.basic.basicapi.helper.UIUtils
import com.tencent.submarine.business.personalcenter.R

abstract class AutoWrapLayout<T, H : AutoWrapLayout.ViewHolder> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Horizontal gap in pixels, 8dp by default, overridden by left_right_space; top_bottom_space
     * does the same for the vertical gap below.
     */
    private var mLeftRightSpace = 0f
    private var mTopBottomSpace = 0f
    private var mItemLayoutId = 0
    /**
     * Grows to the largest data size seen and never shrinks, so surplus holders stay cached but
     * detached when fewer items are shown.
     */
    private val mItemViewList: MutableList<H>
    /**
     * While mItemLayoutId equals this, refreshAllData does nothing, so the layout stays empty.
     */
    private val invalidItemLayoutId = -1

    /**
     * Protected so that subclasses can call it from their own item click handlers.
     */
    protected var mItemClickListener: OnItemClickListener<T>? = null

    init {
        mItemViewList = ArrayList()
        mLeftRightSpace = UIUtils.dip2px(context, 8f).toFloat()
        mTopBottomSpace = UIUtils.dip2px(context, 8f).toFloat()
        mItemLayoutId = invalidItemLayoutId
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.AutoWrapLayout)
            mLeftRightSpace = array.getDimension(R.styleable.AutoWrapLayout_left_right_space, mLeftRightSpace)
            mTopBottomSpace = array.getDimension(R.styleable.AutoWrapLayout_top_bottom_space, mTopBottomSpace)
            mItemLayoutId = array.getResourceId(R.styleable.AutoWrapLayout_item_layout_id, invalidItemLayoutId)
            array.recycle()
        }
    }

    // Places children left to right, wrapping to a new row when the available width is exceeded.
    // Every row uses the height of the first child.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var curL: Int = paddingLeft
        var curT: Int = paddingTop
        var curR: Int
        var curB = 0
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = this.getChildAt(i)
            val layout = child.layoutParams as LayoutParams
            val totalChildMeasureWidth = child.measuredWidth + layout.leftMargin + layout.rightMargin
            // Set only from the first child, so every row and every child is laid out with this
            // height.
            if (curB == 0) {
                curB = child.measuredHeight + layout.topMargin + layout.bottomMargin
            }
            // Wraps when the child's right edge would pass the inner right edge. With width 300,
            // no padding, 100px items and an 8px gap, the items sit at 0, 108 and 216; the third
            // would end at 316, so it moves to the next row.
            if (curL + totalChildMeasureWidth > measuredWidth - paddingRight) {
                curL = paddingLeft
                curT += mTopBottomSpace.toInt() + curB
            }
            curR = curL + totalChildMeasureWidth
            child.layout(curL, curT, curR, curT + curB)
            curL += totalChildMeasureWidth + mLeftRightSpace.toInt()
        }
    }

    // Keeps the measured width and computes the height from the number of wrapped rows.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // FrameLayout measures the children first, so their measured sizes are ready below, and
        // the width it chose is kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        val totalMeasureWidth = paddingLeft + paddingRight
        var totalMeasureHeight = paddingTop + paddingBottom
        var curRowMeasureWidth = totalMeasureWidth
        var curRowMeasureHeight = 0
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = this.getChildAt(i)
            val layout = child.layoutParams as LayoutParams
            val totalChildMeasureWidth = child.measuredWidth + layout.leftMargin + layout.rightMargin
            if (curRowMeasureHeight == 0) {
                curRowMeasureHeight = child.measuredHeight + layout.topMargin + layout.bottomMargin
            }
            // The running width includes a trailing gap after each child, hence the comparison
            // against width plus one gap. Using the numbers above, it goes 108, 216, 324; 324
            // exceeds 308, so a row is added and the count restarts at 108.
            curRowMeasureWidth += totalChildMeasureWidth + mLeftRightSpace.toInt()
            if (curRowMeasureWidth > width + mLeftRightSpace.toInt()) {
                totalMeasureHeight = totalMeasureHeight + curRowMeasureHeight + mTopBottomSpace.toInt()
                curRowMeasureWidth = totalMeasureWidth + totalChildMeasureWidth + mLeftRightSpace.toInt()
            }
        }
        // The last row is added after the loop. With no children the height is only the vertical
        // padding, because curRowMeasureHeight stays 0.
        setMeasuredDimension(width, totalMeasureHeight + curRowMeasureHeight)
    }

    protected abstract fun onCreateViewHolder(itemView: View): H

    protected abstract fun onBindViewHolder(view: H, data: T)

    open fun refreshAllData(datas: List<T>) {
        if (mItemLayoutId == invalidItemLayoutId) {
            return
        }
        // Only the missing holders are inflated; existing ones are rebound.
        if (mItemViewList.size < datas.size) {
            for (i in mItemViewList.size until datas.size) {
                // Inflating with this as parent but without attaching gives the view layout
                // params, whose margins are read in measure and layout.
                val itemView = LayoutInflater.from(context).inflate(mItemLayoutId, this, false)
                mItemViewList.add(onCreateViewHolder(itemView))
            }
        }
        // Every view is detached before being added back, since adding a view that still has a
        // parent throws.
        removeAllViews()
        for (i in 0 until datas.size) {
            onBindViewHolder(mItemViewList[i], datas[i])
            addView(mItemViewList[i].itemView)
        }
    }

    open fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        mItemClickListener = listener
    }

    interface OnItemClickListener<T> {
        fun onClick(data: T)
    }

    open class ViewHolder(val itemView: View)
}
