/*
 * Shows a landscape avatar. init inflates a layout and keeps its single TXImageView. Each
 * bindViewModel call builds a fresh CurvatureImageManager, gives it the URL, a mask bitmap and a
 * square crop rect, and then has it cut the image into that view.
 */
package com.tencent.qqlive.qaduikit.immersive.landscape

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.qqlive.imagelib.view.TXImageView
import com.tencent.qqlive.qadfeedui.R
import com.tencent.qqlive.qaduikit.feed.curvature.CurvatureImageManager
import com.tencent.qqlive.utils.AppUIUtils

/**
 * @description 横屏沉浸式头像视图
 */
open class QAdImmersiveHorizontalAvatarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val userImg: TXImageView
    /**
     * 28dp converted to pixels and used as both the width and height of the crop rect; at density
     * 3 this is 84px, giving RectF(0, 0, 84, 84).
     */
    private val AVATAR_SIZE = AppUIUtils.dip2px(28.0F)

    init {
        inflate(context, R.layout.qad_immersive_horizontal_avatar_view, this)
        userImg = findViewById(R.id.short_user_image_view)

    }

    fun bindViewModel(avatarImg: String){
        // 头像图片
        val curvatureImageManager = CurvatureImageManager()
        curvatureImageManager.curvatureBp = BitmapFactory.decodeResource(resources, R.drawable.creator_head_filter_mask)
        curvatureImageManager.imageUrl = avatarImg
        curvatureImageManager.curvatureRect = RectF(0.0F, 0.0F, AVATAR_SIZE.toFloat(), AVATAR_SIZE.toFloat())
        // Runs only after the mask, URL and rect are all set, so the cut uses this bind's values.
        curvatureImageManager.doCut(userImg)
    }


}
