package com.tencent.submarine.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.api.PlayerBuilder;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.Map;

/**
 * The single-video player page's fragment: it holds one player with its UI, hands it to the
 * page's configure consumer once made, and plays the video that the page gave (vid/cid, start
 * time, title, report map); startPlayer plays the page's current video again.
 */
public class PlayerFragment extends Fragment {
    private static final String TAG = "PlayerFragment";

    @Nullable
    private Consumer<PlayerWithUi> playerConfigureConsumer;
    @Nullable
    private PlayerWithUi player;
    private String vid;
    private String cid;
    private long startTimeMs;
    private String title;
    private String subtitle;
    @Nullable
    private Map<String, String> reportMap;

    public void setPlayerConfigureConsumer(@Nullable Consumer<PlayerWithUi> consumer) {
        this.playerConfigureConsumer = consumer;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * The start position in ms, as the route gives it; a value that is not a number starts at 0.
     */
    public void setStartTime(String startTimeMs) {
        try {
            this.startTimeMs = Long.parseLong(startTimeMs.trim());
        } catch (NumberFormatException e) {
            QQLiveLog.e(TAG, "bad start time: " + startTimeMs);
            this.startTimeMs = 0;
        }
    }

    public void setTitle(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public void setReportMap(Map<String, String> reportMap) {
        this.reportMap = reportMap;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        player = PlayerBuilder.defaultMainPlayerBuilder(requireActivity()).build();
        root.addView(player.getPlayerView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (playerConfigureConsumer != null) {
            playerConfigureConsumer.accept(player);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startPlayer();
    }

    /**
     * Loads and plays the current video; nothing plays before the view exists or without an id.
     */
    public void startPlayer() {
        if (player == null || (TextUtils.isEmpty(vid) && TextUtils.isEmpty(cid))) {
            return;
        }
        VideoInfo videoInfo = new VideoInfo(vid, cid);
        videoInfo.setTitle(title);
        videoInfo.setSubTitle(subtitle);
        videoInfo.setCurrentPosition(startTimeMs);
        if (reportMap != null) {
            videoInfo.setReportMap(reportMap);
        }
        player.loadVideo(videoInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null && player.getVideoInfo() != null) {
            player.startPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pausePlay();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
