/*
 * Fluent builder that collects what an AttachPlayManager is built from: the host component
 * wrapping a Fragment, the root supplier, the full-screen parent view, and the tracking and
 * play-count settings. Setters return this so calls can be chained. checkParams throws
 * IllegalArgumentException unless both a component and a supplier are set. The defaults are a max
 * play count of 1, tracking off, no comparator and a fresh AttachFunctionalConfig.
 */
package com.tencent.qqlive.modules.attachable.export;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tencent.qqlive.modules.attachable.impl.AttachPlayManager;
import com.tencent.qqlive.modules.attachable.impl.AttachableConfig;
import com.tencent.qqlive.modules.attachable.impl.IAttachableItem;
import com.tencent.qqlive.modules.attachable.impl.IAttachableSupplier;

import java.util.Comparator;

/** Collects what an {@link AttachPlayManager} is built from. */
public class AttachableBuilder {
    private AttachPlayManager.Component<?> mComponent;
    private IAttachableSupplier mSupplier;
    private ViewGroup mFullScreenParentView;
    private boolean mTrackLayingUp;
    /**
     * Defaults to 1; setMaxPlayCount stores whatever it is given, zero or negative included.
     */
    private int mMaxPlayCount = 1;
    private Comparator<IAttachableItem> mItemViewComparator;
    private AttachFunctionalConfig mFunctionalConfig = new AttachFunctionalConfig();

    public AttachableBuilder bindFragment(Fragment fragment) {
        // Each call builds a new Component that replaces any earlier one.
        mComponent = new AttachPlayManager.Component<>(fragment);
        return this;
    }


    public AttachableBuilder setSupplier(IAttachableSupplier supplier) {
        mSupplier = supplier;
        return this;
    }

    public AttachableBuilder setFullScreenParentView(ViewGroup fullScreenParentView) {
        mFullScreenParentView = fullScreenParentView;
        return this;
    }

    public AttachableBuilder setTrackLayingUp(boolean trackLayingUp) {
        mTrackLayingUp = trackLayingUp;
        return this;
    }

    public AttachableBuilder setMaxPlayCount(int maxPlayCount) {
        mMaxPlayCount = maxPlayCount;
        return this;
    }

    public AttachPlayManager.Component<?> getComponent() {
        return mComponent;
    }

    public Activity getActivity() {
        // Null when no fragment was bound; otherwise whatever the component reports.
        return mComponent == null ? null : mComponent.getActivity();
    }

    public IAttachableSupplier getAdapterViewSupplier() {
        return mSupplier;
    }

    public ViewGroup getFullScreenParentView() {
        return mFullScreenParentView;
    }

    public boolean isTrackLayingUp() {
        return mTrackLayingUp;
    }

    public int getMaxPlayCount() {
        return mMaxPlayCount;
    }

    public Comparator<IAttachableItem> getItemViewComparator() {
        return mItemViewComparator;
    }

    public AttachableConfig getPreloadConfig() {
        // Returns the shared AttachableConfig singleton rather than a per-builder value, so every
        // builder hands out the same object.
        return AttachableConfig.getInstance();
    }

    public AttachFunctionalConfig getFunctionalConfig() {
        return mFunctionalConfig;
    }

    /** A manager needs a host component and a supplier. */
    public void checkParams() {
        // Throws on either missing piece, so a builder with only a fragment bound fails here.
        if (mComponent == null || mSupplier == null) {
            throw new IllegalArgumentException("AttachableBuilder needs a component and a supplier");
        }
    }
}
