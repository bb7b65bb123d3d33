package com.tencent.submarine.business.mvvm.submarinecell;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.adapter_architecture.CardAdapter;
import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;
import com.tencent.qqlive.modules.attachable.impl.AttachPlayManager;
import com.tencent.qqlive.modules.attachable.impl.IAttachableItem;
import com.tencent.qqlive.modules.attachable.impl.IAttachableSupplier;
import com.tencent.qqlive.modules.attachable.impl.IPlayerEventHandler;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.business.mvvm.attachable.FullFeedAttachPlayerProxy;
import com.tencent.submarine.business.mvvm.submarineview.immersive.ImmersiveVideoView;
import com.tencent.submarine.business.mvvm.submarinevm.ImmersiveVideoVM;

/**
 * A full-screen video of the home feed. As an attachable item it has the feed's player laid into
 * its row and played (by a FullFeedAttachPlayerProxy) while it is the most visible row.
 */
public class ImmersiveVideoCell extends BaseCell<ImmersiveVideoView, ImmersiveVideoVM, VideoInfo>
        implements IAttachableItem {
    private final String playKey;

    public ImmersiveVideoCell(AdapterContext adapterContext, BaseSectionController sectionController,
                              VideoInfo videoInfo) {
        super(adapterContext, sectionController, videoInfo);
        // The key names the video, so a video played again resumes from the feeds player cache.
        playKey = "immersive_" + (StringUtils.isEmpty(videoInfo.getVid()) ? videoInfo.getCid() : videoInfo.getVid());
    }

    @Override
    protected ImmersiveVideoVM createVM(VideoInfo videoInfo) {
        return new ImmersiveVideoVM(getAdapterContext(), videoInfo);
    }

    @Override
    public ImmersiveVideoView getItemView(Context context) {
        return new ImmersiveVideoView(context);
    }

    @Override
    public void bindAttachPlayManager(AttachPlayManager attachPlayManager) {
    }

    @Override
    public boolean canPlayNext() {
        return false;
    }

    /** The player container of the cell's row while the row is laid out, else null. */
    @Override
    public View getAnchorView() {
        View row = getRowView();
        return row instanceof ImmersiveVideoView ? ((ImmersiveVideoView) row).getPlayerContainer() : null;
    }

    @Override
    public View getExposureRateAnchorView() {
        return getRowView();
    }

    private View getRowView() {
        CardAdapter adapter = getAdapterContext().getAdapter();
        int index = getIndexInAdapter();
        if (adapter == null || index < 0 || adapter.getRecyclerView() == null) {
            return null;
        }
        RecyclerView.LayoutManager layoutManager = adapter.getRecyclerView().getLayoutManager();
        return layoutManager == null ? null : layoutManager.findViewByPosition(index);
    }

    @Override
    public String getPlayKey() {
        return playKey;
    }

    @Override
    public ViewPlayParams getPlayParams() {
        return new ViewPlayParams()
                .setPlayKey(playKey)
                .setMetaData(getData())
                .setAutoPlay(true)
                .setPlayerProxyType(FullFeedAttachPlayerProxy.class);
    }

    @Override
    public float getPlayableExposureRate() {
        // Any visible part of the row makes it a candidate; the most visible one plays.
        return Float.MIN_VALUE;
    }

    @Override
    public Object getPlayerStateCallback() {
        return getVM();
    }

    @Override
    public IAttachableSupplier getSubIAttachableSupplier() {
        return null;
    }

    @Override
    public boolean isFloatMode() {
        return false;
    }

    @Override
    public void onBindPlayerEventHandler(IPlayerEventHandler iPlayerEventHandler) {
    }
}
