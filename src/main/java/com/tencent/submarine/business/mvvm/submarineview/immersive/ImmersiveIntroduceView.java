package com.tencent.submarine.business.mvvm.submarineview.immersive;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.submarine.R;

/**
 * The introduction (title and description) under a video of the immersive feed; its layout is
 * inflated ahead at start.
 */
public class ImmersiveIntroduceView extends FrameLayout {
    public static final int IMMERSIVE_INTRODUCE_LAYOUT = R.layout.cell_immersive_introduce_view;

    public ImmersiveIntroduceView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(IMMERSIVE_INTRODUCE_LAYOUT, this, true);
    }
}
