/*
 * The constructor sets everything up at once. It appends three wrap-content FrameLayouts to the
 * given panel in order, then subscribes them and the panel to the view model's live data under the
 * owner's lifecycle. A spot never holds more than one child, because its observer empties it
 * before adding the new view. Visibility and bottom margin are recomputed whenever their live data
 * changes.
 */
package com.tencent.submarine.ui.pendant;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.tencent.submarine.business.framework.ui.PendantPanelViewModel;

import java.util.function.Supplier;

/**
 * Draws a page's pendant panel from its PendantPanelViewModel: the panel holds three spots, top
 * to bottom; each spot shows the view its supplier makes (a new supplier replaces the spot's
 * view). The panel shows only while it is enabled and the model asks for it, and follows the
 * model's bottom margin.
 */
public class PendantPanelController {
    private final LinearLayout panel;
    private final boolean enabled;
    /**
     * Index 0, 1 and 2 match the first, second and third supplier; only observeSpot adds children
     * to them.
     */
    private final FrameLayout[] spots = new FrameLayout[3];

    public PendantPanelController(@NonNull PendantPanelViewModel viewModel, @NonNull LifecycleOwner owner,
                                  @NonNull LinearLayout panel, boolean enabled) {
        this.panel = panel;
        this.enabled = enabled;
        for (int i = 0; i < spots.length; i++) {
            spots[i] = new FrameLayout(panel.getContext());
            panel.addView(spots[i], new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        observeSpot(owner, viewModel.getFirstSpotViewSupplier(), 0);
        observeSpot(owner, viewModel.getSecondSpotViewSupplier(), 1);
        observeSpot(owner, viewModel.getThirdSpotViewSupplier(), 2);
        viewModel.getNeedShow().observe(owner, show ->
                panel.setVisibility(this.enabled && Boolean.TRUE.equals(show) ? View.VISIBLE : View.GONE));
        viewModel.getPanelMarginBottom().observe(owner, margin -> {
            // A null margin is skipped, and so is a panel whose layout params carry no margins.
            // Setting the params back makes the new margin take effect.
            if (margin != null && panel.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) panel.getLayoutParams();
                params.bottomMargin = margin.intValue();
                panel.setLayoutParams(params);
            }
        });
    }

    private void observeSpot(LifecycleOwner owner, MutableLiveData<Supplier<View>> supplier, int index) {
        supplier.observe(owner, viewSupplier -> {
            FrameLayout spot = spots[index];
            spot.removeAllViews();
            // The supplier is called on each emission, so every emission makes a new view. A null
            // supplier or a null view leaves the spot empty.
            View view = viewSupplier == null ? null : viewSupplier.get();
            if (view != null) {
                spot.addView(view);
            }
        });
    }

    @Nullable
    public View getSecondSpotView() {
        return spotView(1);
    }

    @Nullable
    private View spotView(int index) {
        // Child 0 is the only view a spot can hold; an empty spot gives null.
        return spots[index].getChildCount() > 0 ? spots[index].getChildAt(0) : null;
    }
}
