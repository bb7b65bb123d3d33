/*
 * Fills three text lines with a video's creator name, title and subtitle, and collapses each line
 * whose text is empty or null. The text views are looked up only in onFinishInflate, so the view
 * must be inflated from its layout before setVideoInfo is called.
 */
package com.tencent.submarine.business.mvvm.submarineview.immersive;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.player.api.CreatorInfo;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.business.mvvm.R;

/**
 * The introduction at the foot of an immersive video: the creator, the title and the subtitle;
 * a line without text is hidden.
 */
public class ImmersiveIntroduceView extends LinearLayout {
    public static final int IMMERSIVE_INTRODUCE_LAYOUT = R.layout.layout_immersive_introduce;

    /**
     * Assigned in onFinishInflate and null until then, so setVideoInfo before inflation finishes
     * would throw a NullPointerException in show.
     */
    private TextView creatorName;
    private TextView title;
    private TextView subtitle;

    public ImmersiveIntroduceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        creatorName = findViewById(R.id.immersive_creator_name);
        title = findViewById(R.id.immersive_title);
        subtitle = findViewById(R.id.immersive_subtitle);
    }

    /**
     * A video without creator info passes a null name, which show hides the same way as an empty
     * one.
     */
    public void setVideoInfo(@NonNull VideoInfo videoInfo) {
        CreatorInfo creator = videoInfo.getCreatorInfo();
        show(creatorName, creator == null ? null : creator.getCreatorName());
        show(title, videoInfo.getTitle());
        show(subtitle, videoInfo.getSubTitle());
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        // TextUtils.isEmpty is true for both null and "", and GONE rather than INVISIBLE lets the
        // lines below close up in the LinearLayout.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
