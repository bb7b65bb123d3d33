/*
 * Keeps a page's pendant panel state in LiveData so the drawing side can observe it, and the
 * ViewModel keeps it across configuration changes. Each spot stores a Supplier that builds its
 * view on demand, not a built view. The setters use setValue, so they must run on the main thread.
 * The getters hand out the mutable LiveData itself, so observers can also write to it.
 */
package com.tencent.submarine.business.framework.ui;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.function.Supplier;

/**
 * The state of a page's pendant panel: what makes the view of each of its three spots, whether
 * the panel shows, and its bottom margin (px). The page's PendantPanelController draws it.
 */
public class PendantPanelViewModel extends ViewModel {
    /**
     * A spot starts with no value, so its observers receive nothing until a supplier is set.
     */
    private final MutableLiveData<Supplier<View>> firstSpotViewSupplier = new MutableLiveData<>();
    private final MutableLiveData<Supplier<View>> secondSpotViewSupplier = new MutableLiveData<>();
    private final MutableLiveData<Supplier<View>> thirdSpotViewSupplier = new MutableLiveData<>();
    /**
     * Starts as true, so the panel shows unless a page turns it off.
     */
    private final MutableLiveData<Boolean> needShow = new MutableLiveData<>(true);
    /**
     * Has no initial value, so it reads as null and observers get nothing until a margin is set.
     */
    private final MutableLiveData<Float> panelMarginBottom = new MutableLiveData<>();

    public void setFirstSpotViewSupplier(Supplier<View> supplier) {
        firstSpotViewSupplier.setValue(supplier);
    }

    public void setSecondSpotViewSupplier(Supplier<View> supplier) {
        secondSpotViewSupplier.setValue(supplier);
    }

    public void setThirdSpotViewSupplier(Supplier<View> supplier) {
        thirdSpotViewSupplier.setValue(supplier);
    }

    public void setNeedShow(boolean show) {
        needShow.setValue(show);
    }

    /**
     * The margin is in pixels and is boxed to Float by setValue.
     */
    public void setPanelMarginBottom(float marginBottom) {
        panelMarginBottom.setValue(marginBottom);
    }

    public MutableLiveData<Supplier<View>> getFirstSpotViewSupplier() {
        return firstSpotViewSupplier;
    }

    public MutableLiveData<Supplier<View>> getSecondSpotViewSupplier() {
        return secondSpotViewSupplier;
    }

    public MutableLiveData<Supplier<View>> getThirdSpotViewSupplier() {
        return thirdSpotViewSupplier;
    }

    public MutableLiveData<Boolean> getNeedShow() {
        return needShow;
    }

    public MutableLiveData<Float> getPanelMarginBottom() {
        return panelMarginBottom;
    }
}
