/*
 * Builds a black, full-size feed row from the cell_immersive_video layout. It keeps the player
 * container so the cell can hand it to the player, and passes the bound view model's video to the
 * introduction view. Both children are looked up once in the constructor, so the layout must hold
 * both ids.
 */
package com.tencent.submarine.business.mvvm.submarineview.immersive;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardView;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.submarinevm.ImmersiveVideoVM;

/**
 * A full-screen feed row: the container the feed's player is laid into, with the video's
 * introduction over its foot.
 */
public class ImmersiveVideoView extends FrameLayout implements MVVMCardView<ImmersiveVideoVM> {
    private final FrameLayout playerContainer;
    private final ImmersiveIntroduceView introduceView;

    public ImmersiveVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // RecyclerView.LayoutParams because the row is a list child; MATCH_PARENT in both
        // directions makes each row fill the list, one video per screen.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        inflate(context, R.layout.cell_immersive_video, this);
        playerContainer = findViewById(R.id.immersive_player_container);
        introduceView = findViewById(R.id.immersive_introduce_view);
    }

    @NonNull
    public FrameLayout getPlayerContainer() {
        // ImmersiveVideoCell returns this as its anchor view, so this is where the feed's player
        // gets laid in.
        return playerContainer;
    }

    @Override
    public void bindViewModel(ImmersiveVideoVM viewModel) {
        introduceView.setVideoInfo(viewModel.getData());
    }
}
