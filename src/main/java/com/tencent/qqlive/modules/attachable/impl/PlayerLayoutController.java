/*
 * Keeps a list of live player proxies and moves each proxy's player view into the parent that
 * should hold it, filling that parent. A layout pass runs when a player is created or switches
 * screen mode, and on configuration change. It also runs on scroll, always when tracking is on,
 * otherwise only once scrolling is idle. After attachOnGlobalLayout it also runs on every global
 * layout of the supplier's container. Releasing a proxy drops it and detaches its view; onDestroy
 * stops observing and forgets all proxies.
 */
package com.tencent.qqlive.modules.attachable.impl;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Places each player's view: in small screen inside the anchor view of its item (so it scrolls
 * with the item), in full screen inside the full-screen parent view.
 */
public class PlayerLayoutController {
    private final AttachableSupplierManager mSupplierManager;
    private final IAttachableSupplier mSupplier;
    private final Activity mActivity;
    /**
     * When true, every scroll callback relays out the players, not only the idle state.
     */
    private final boolean mTrackLayingUp;
    private final List<AttachPlayerProxy> mPlayers = new ArrayList<>();
    /**
     * Held in a field so detachOnGlobalLayout can remove the same instance it added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = this::requestLayout;
    private ViewGroup mFullScreenParentView;
    private View mObservedView;
    /**
     * Both sizes are refreshed on construction, on configuration change and on each screen-mode
     * switch.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    public PlayerLayoutController(AttachableSupplierManager supplierManager, IAttachableSupplier supplier,
                                  Activity activity, boolean trackLayingUp) {
        mSupplierManager = supplierManager;
        mSupplier = supplier;
        mActivity = activity;
        mTrackLayingUp = trackLayingUp;
        refreshScreenSize();
    }

    public void setFullScreenParentView(ViewGroup fullScreenParentView) {
        mFullScreenParentView = fullScreenParentView;
    }

    public boolean isHasInitGestureLayout() {
        return false;
    }

    public void refreshScreenSize() {
        if (mActivity != null) {
            DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
            mScreenWidth = metrics.widthPixels;
            mScreenHeight = metrics.heightPixels;
        }
    }

    /**
     * Re-reads the display size, then relays out every tracked player.
     */
    public void onConfigureChanged(boolean isPortrait) {
        refreshScreenSize();
        requestLayout();
    }

    public void onPlayerCreated(AttachPlayerProxy playerProxy) {
        // Duplicate registration is ignored, so each proxy is laid out once per pass.
        if (!mPlayers.contains(playerProxy)) {
            mPlayers.add(playerProxy);
        }
        layout(playerProxy);
    }

    public void releasePlayerProxy(AttachPlayerProxy playerProxy) {
        mPlayers.remove(playerProxy);
        View playerView = playerProxy.getPlayerView();
        if (playerView != null && playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        // The container is cleared only after the view has left its parent.
        playerProxy.setPlayerViewContainer(null);
    }

    /**
     * layout picks the parent from the proxy's isSmallScreen, so the proxy must already report its
     * new mode before this call.
     */
    public void switchScreenMode(AttachPlayerProxy playerProxy, boolean isFullScreen, boolean needWaitConfigurationChange) {
        refreshScreenSize();
        layout(playerProxy);
    }

    public void onScrollChanged(IAttachableSupplier supplier) {
        // Views recycled while scrolling can hand a player's item to another row: follow it.
        if (mTrackLayingUp || supplier.getScrollState() == 0) {
            requestLayout();
        }
    }

    public void requestLayout() {
        // Iterates a copy so a proxy released during a pass, for example from
        // afterPlayerViewLayoutChange, does not break the loop.
        for (AttachPlayerProxy playerProxy : new ArrayList<>(mPlayers)) {
            layout(playerProxy);
        }
    }

    private void layout(AttachPlayerProxy playerProxy) {
        View playerView = playerProxy.getPlayerView();
        if (playerView == null) {
            return;
        }
        ViewGroup target;
        if (playerProxy.isSmallScreen()) {
            // The item is looked up by play key among the visible rows on every pass. After view
            // recycling, the player follows whichever row now shows that key.
            IAttachableItem item = mSupplierManager.findVisibleItemByPlayKey(playerProxy.getPlayKey());
            View anchor = item == null ? null : item.getAnchorView();
            if (anchor instanceof ViewGroup) {
                target = (ViewGroup) anchor;
            } else {
                // A non-group anchor hosts the player in its own parent instead. An item that is
                // not visible gives no target.
                target = anchor == null ? null : (ViewGroup) anchor.getParent();
            }
        } else {
            target = mFullScreenParentView;
        }
        if (target == null) {
            // With no target, because the item is off screen or no full-screen parent is set, the
            // view stays where it is and afterPlayerViewLayoutChange is not called.
            return;
        }
        // The view is re-parented only when the parent changes. Android requires removal from the
        // old parent before addView, or addView throws IllegalStateException.
        if (playerView.getParent() != target) {
            if (playerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            target.addView(playerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            playerProxy.setPlayerViewContainer(target);
        }
        // Visibility and the after-layout callback run on every pass, even when the parent did not
        // change.
        playerView.setVisibility(playerProxy.isEnablePlayerViewShow() ? View.VISIBLE : View.GONE);
        playerProxy.afterPlayerViewLayoutChange();
    }

    public void attachOnGlobalLayout() {
        View container = mSupplier == null ? null : mSupplier.getContainerView();
        // mObservedView stops a second registration; further calls do nothing until
        // detachOnGlobalLayout.
        if (container != null && mObservedView == null) {
            mObservedView = container;
            container.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    public void detachOnGlobalLayout() {
        if (mObservedView != null) {
            mObservedView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mObservedView = null;
        }
    }

    public void onDestroy() {
        detachOnGlobalLayout();
        mPlayers.clear();
    }
}
