/*
 * Sport-styled mute toggle: init inflates its own layout into this frame and caches the image
 * view, and setMute swaps that image between two drawables by the flag. setMute relies on init
 * having run, since mMuteView is assigned only there.
 */
package com.tencent.qqlive.qaduikit.focus.sport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.focus.QAdFocusMuteView;

public class QAdFocusSportMuteView extends QAdFocusMuteView {

    private ImageView mMuteView;

    public QAdFocusSportMuteView(Context context) {
        super(context);
    }

    public QAdFocusSportMuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFocusSportMuteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        View contentView =
                FrameLayout.inflate(getContext(), R.layout.qad_uv_focus_sport_ad_mute_view, this);
        mMuteView = contentView.findViewById(R.id.qad_focus_mute_image_view);
    }

    //设置是否静音
    @Override
    public void setMute(boolean mute) {
        // True shows the mute_off drawable and false shows mute_on; if init has not set mMuteView
        // this throws a NullPointerException.
        mMuteView.setImageResource(mute ? R.drawable.qad_sport_focus_mute_off : R.drawable.qad_sport_focus_mute_on);
    }
}
