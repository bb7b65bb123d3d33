/*
 * Overlay that inflates a single mute-state icon into itself and swaps its drawable when setMute
 * is called: sound-off for true, sound-on for false.
 */
package com.tencent.qqlive.qaduikit.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.qadfeedui.R;

/**
 * 焦点广告静音View
 */
public class QAdFocusMuteView extends FrameLayout {

    private ImageView mMuteView;

    public QAdFocusMuteView(@NonNull Context context) {
        this(context, null);
    }

    public QAdFocusMuteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAdFocusMuteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor chains to the three-argument one that calls this, so mMuteView is set
     * before any setMute call.
     */
    protected void init(Context context) {
        View.inflate(context, R.layout.qad_uv_focus_ad_mute_view, this);
        mMuteView = findViewById(R.id.qad_focus_mute_image_view);
    }

    public void setMute(boolean isMute) {
        mMuteView.setImageResource(isMute ? R.drawable.qad_focus_ad_ic_sound_off : R.drawable.qad_focus_ad_ic_sound_on);
    }
}
