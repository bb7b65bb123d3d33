/*
 * Overlay shown when a focus ad finishes playing. It inflates a layout holding a button and a logo
 * image, keeps references to both, and paints itself with a half-transparent background color
 * resource. After construction, callers set the button text, the button's background color as a
 * color string, and the logo URL. The other constructors chain to the three-argument one, which
 * runs init, so both children exist before any setter is called.
 */
package com.tencent.qqlive.qaduikit.focus;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.qadfeedui.R;

/**
 * 结束遮罩View。
 * 包含logo和一个按钮
 */
public class QAdFocusEndMaskView extends FrameLayout {

    private TextView mButtonView;
    private TXImageView mLogoView;

    public QAdFocusEndMaskView(@NonNull Context context) {
        this(context, null);
    }

    public QAdFocusEndMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAdFocusEndMaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout's children to it, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.qad_uv_focus_ad_play_end_mask_view, this);
        mButtonView = findViewById(R.id.item_button);
        mLogoView = findViewById(R.id.item_logo);
        setBackgroundResource(R.color.half_transparent);
    }

    public void setButtonTitle(String title) {
        mButtonView.setText(title);
    }

    public void setButtonTitleBackgroundColor(String color) {
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything else.
        mButtonView.setBackgroundColor(Color.parseColor(color));
    }

    public void setLogoUrl(String logoUrl) {
        TXImageView.TXUIParams params = new TXImageView.TXUIParams();
        params.imageScaleType = ScalingUtils.ScaleType.CENTER_CROP;
        params.defaultImageResId = R.drawable.pic_bkd_default;
        params.defaultScaleType = ScalingUtils.ScaleType.FIT_XY;
        // The logo is center-cropped once loaded, and the default drawable is stretched to fit as
        // a nine-patch until then or if loading fails.
        params.isDefaultNinePatch = true;
        mLogoView.updateImageView(logoUrl, params);
    }
}
