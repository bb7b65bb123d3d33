package com.tencent.submarine.android.component.playerwithui.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.submarine.R;

/**
 * One fixed-width episode item of EpisodeTvView: a title (R.id.v5) that its row fills.
 */
public class EpisodeTvItemView extends FrameLayout {

    public EpisodeTvItemView(Context context) {
        super(context);
        inflate(context, R.layout.episode_tv_item, this);
    }
}
