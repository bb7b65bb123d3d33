/*
 * Limits a full-screen feed to playing the one item with the tallest visible area. After the base
 * startNewPlay runs, it looks up that item's player proxy, deactivates the previously active
 * RichAttachPlayerProxy, activates the new one, starts play and notifies the optional listener.
 * fullFeedAttachPlayerProxy holds the active proxy between calls, so the switch happens only when
 * the chosen proxy changes.
 */
package com.tencent.submarine.attach;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.attachable.export.AttachableBuilder;
import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;
import com.tencent.qqlive.modules.attachable.impl.AttachPlayManager;
import com.tencent.qqlive.modules.attachable.impl.AttachPlayerProxy;
import com.tencent.qqlive.modules.attachable.impl.IAttachableItem;
import com.tencent.qqlive.modules.attachable.impl.IAttachableSupplier;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.mvvm.attachable.RichAttachPlayerProxy;

import java.util.LinkedList;

/**
 * 描述：全屏信息流的吸附播放能力
 */
public class ImAttachPlayManager extends AttachPlayManager {

    private final static String TAG = "ImAttachPlayManager";
    @Nullable
    private OnStartPlayListener onStartPlayListener;

    private RichAttachPlayerProxy fullFeedAttachPlayerProxy;

    public ImAttachPlayManager(AttachableBuilder builder) {
        super(builder);
    }

    public void setOnStartPlayListener(@NonNull OnStartPlayListener onStartPlayListener) {
        this.onStartPlayListener = onStartPlayListener;
    }

    @Override
    public void startNewPlay(LinkedList<IAttachableItem> items, IAttachableSupplier supplier) {
        // With an empty list the base startNewPlay is not called either.
        if (items == null || items.size() == 0) {
            return;
        }

        // 只取可见高度最大的item 然后再通过其playkey拿到对应的播放器
        IAttachableItem itemView = null;
        // The strict comparison keeps the earlier item on ties and never picks an item with zero
        // visible height. For example, heights 0, 300, 300 choose the second item, and all zeros
        // choose none.
        int height = 0;
        for (IAttachableItem item : items) {
            Rect rect = new Rect();
            item.getExposureRateAnchorView().getLocalVisibleRect(rect);
            if (rect.height() > height) {
                height = rect.height();
                itemView = item;
            }
        }

        if (itemView == null) {
            QQLiveLog.e(TAG, "startNewPlay itemView is null");
            return;
        }

        // The base work runs only once a visible candidate exists, and before the proxy lookup
        // below.
        super.startNewPlay(items, supplier);

        AttachPlayerProxy<?> newPlayerProxy = getPlayerProxy(getItemViewPlayKey(itemView));

        // 需要修改播放器激活状态的代码放在这里 ↓↓

        if (fullFeedAttachPlayerProxy == newPlayerProxy) return;
        // 信息流的播放器状态机和列表的状态机是同步的，需要告诉播放器插件现在是活跃/非活跃态
        if (fullFeedAttachPlayerProxy != null) {
            fullFeedAttachPlayerProxy.becomeDeactivate();
            fullFeedAttachPlayerProxy = null;
        }

        if (newPlayerProxy != null) {
            // Other proxy types still start playing but are not tracked, so the next switch has
            // nothing to deactivate.
            if (newPlayerProxy instanceof RichAttachPlayerProxy) {
                fullFeedAttachPlayerProxy = (RichAttachPlayerProxy) newPlayerProxy;
                fullFeedAttachPlayerProxy.becomeActive();
            }
            newPlayerProxy.startPlay(itemView.getPlayParams());
            if (onStartPlayListener != null) {
                onStartPlayListener.onStartPlay(newPlayerProxy);
            }
        }

        // 需要修改播放器激活状态的代码放在这里 ↑↑
    }

    @Override
    protected boolean loadVideoInternal(ViewPlayParams playParams, IAttachableSupplier supplier) {
        String playKey = playParams.getPlayKey();
        IAttachableItem itemView = mAttachableSupplierManager.findVisibleItemByPlayKey(playKey);
        AttachPlayerProxy<?> attachPlayerProxy = initPlayerProxy(playParams, itemView);
        if (attachPlayerProxy != null) {
            moveToState(attachPlayerProxy, 0, 0);
            attachPlayerProxy.createAndLoadVideo(isSmallScreenMode());
            moveToState(attachPlayerProxy, 4, getCurrentLifecycleState());
            return !attachPlayerProxy.isReleased() && mActivePlayerProxyList.contains(attachPlayerProxy);
        }
        return false;
    }


    /**
     * 根据ItemView获取PlayKey
     */
    private String getItemViewPlayKey(IAttachableItem item) {
        return mAttachableSupplierManager.getPlayKeyByItem(item);
    }

    @Override
    public boolean isVisible() {
        // 全文feed是否在前台现在应该没有完全判断清楚 todo
        return true;
    }

    /**
     * Called once each time play switches to a different, non-null proxy.
     */
    public interface OnStartPlayListener {
        void onStartPlay(@NonNull AttachPlayerProxy<?> playerProxy);
    }
}
