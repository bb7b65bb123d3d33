/*
 * Holds the observable fields that a small-screen pause image ad binds to its banner views, split
 * into a "Spa" group and a "Gp" group. Each field is created once per view model and is final, so
 * the view can bind to it once and later value changes reach the same views. Subclasses set the
 * values, and QAdSmallScreenPauseImgView.bindViewModel attaches each field to its view.
 */
package com.tencent.qqlive.mediaad.view.pause.smallimg;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tencent.qqlive.databinding.field.TextViewDrawableBgField;
import com.tencent.qqlive.mediaad.data.pausead.QAdPauseUIInfo;
import com.tencent.qqlive.mediaad.view.pause.baseimg.QAdBasePauseImgVM;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.StaticImageField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextColorField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.VisibilityField;

/**
 * Abstract, so only subclasses that fill these fields are created.
 */
public abstract class QAdSmallScreenPauseImgVM extends QAdBasePauseImgVM {
    /**
     * Spa banner fields: tag text and colour, slogan text and visibility, action button and
     * whole-banner visibility, and the icon image.
     */
    protected final TextField mSpaBannerTagTextField = new TextField();
    protected final TextColorField mSpaBannerTagTextColorField = new TextColorField();
    protected final TextField mSpaBannerSloganTextField = new TextField();
    protected final VisibilityField mSpaBannerSloganVisibilityField = new VisibilityField();
    protected final VisibilityField mSpaActionButtonVisibilityField = new VisibilityField();
    protected final VisibilityField mSpaAdBannerVisibilityField = new VisibilityField();
    protected final StaticImageField mSpaBannerIconStaticImageField = new StaticImageField();

    /**
     * Gp fields: the action button's text, visibility and background, and the poster name's text
     * and visibility.
     */
    protected final TextField mGpActionButtonTextField = new TextField();
    protected final TextField mGpPosterDspNameTextField = new TextField();
    protected final VisibilityField mGpPosterDspNameVisibilityField = new VisibilityField();
    protected final VisibilityField mGpActionButtonVisibilityField = new VisibilityField();
    protected final TextViewDrawableBgField mGpActionButtonBgColorField = new TextViewDrawableBgField();

    /**
     * Adds no state of its own beyond the fields above, so it only passes both arguments on.
     */
    public QAdSmallScreenPauseImgVM(@NonNull Application application, @NonNull QAdPauseUIInfo data) {
        super(application, data);
    }
}
