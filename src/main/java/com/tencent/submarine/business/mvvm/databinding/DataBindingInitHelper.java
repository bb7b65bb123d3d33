/*
 * Registers one binding adapter per view class with DataBinding, nine in all, so the binding layer
 * knows which field operations apply to which kind of view. Each adapter declares its own
 * field-to-operation pairs in initBindings, and init only pairs each view class with an adapter
 * instance. Registration happens through static calls, so init sets global state for the whole
 * process.
 */
package com.tencent.submarine.business.mvvm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.mediaad.view.pause.baseimg.QAdBasePauseImgView;
import com.tencent.qqlive.mediaad.view.pause.fullimg.QAdFullScreenPauseImgView;
import com.tencent.qqlive.mediaad.viewbinding.QAdBasePauseImgViewBindingAdapter;
import com.tencent.qqlive.mediaad.viewbinding.QAdFullScreenPauseImgViewBindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;
import com.tencent.submarine.basic.mvvm.databinding.FooterViewBindingAdapter;
import com.tencent.submarine.basic.mvvm.footer.FooterView;
import com.tencent.submarine.business.framework.ui.uvmark.UVMarkLabelView;
import com.tencent.submarine.business.mvvm.databinding.adapter.CommonViewBindingAdapter;
import com.tencent.submarine.business.mvvm.databinding.adapter.ImageViewBindingAdapter;
import com.tencent.submarine.business.mvvm.databinding.adapter.ImageViewSupportDrawableBindingAdapter;
import com.tencent.submarine.business.mvvm.databinding.adapter.LottieViewBindingAdapter;
import com.tencent.submarine.business.mvvm.databinding.adapter.TextInfoViewBindingAdapter;
import com.tencent.submarine.business.mvvm.databinding.adapter.UVMarkLabelViewBindingAdapter;

/**
 * 初始化DataBinding，注册各类View的BindingAdapter
 */
public class DataBindingInitHelper {
    public static void init() {
        // The plain View entry carries the fade in and fade out operation for
        // AlphaVisibilityField.
        DataBinding.registerAdapter(View.class, new CommonViewBindingAdapter());
        // TXImageView gets a URL-based image adapter, separate from the bitmap-capable adapter
        // registered for ImageView below.
        DataBinding.registerAdapter(TXImageView.class, new ImageViewBindingAdapter());
        DataBinding.registerAdapter(FooterView.class, new FooterViewBindingAdapter());
        // TextView uses the adapter that skips empty text and null background drawables.
        DataBinding.registerAdapter(TextView.class, new TextInfoViewBindingAdapter());
        DataBinding.registerAdapter(ImageView.class, new ImageViewSupportDrawableBindingAdapter());
        DataBinding.registerAdapter(UVMarkLabelView.class, new UVMarkLabelViewBindingAdapter());
        DataBinding.registerAdapter(LottieAnimationView.class, new LottieViewBindingAdapter());
        // The two pause image ad views use adapters from the ad module rather than ones defined
        // here.
        DataBinding.registerAdapter(QAdBasePauseImgView.class, new QAdBasePauseImgViewBindingAdapter());
        DataBinding.registerAdapter(QAdFullScreenPauseImgView.class, new QAdFullScreenPauseImgViewBindingAdapter());
    }
}
