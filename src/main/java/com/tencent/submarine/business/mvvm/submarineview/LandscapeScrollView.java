/*
 * A ConstraintLayout card that inflates a layout containing an ImpressionRecyclerView and hands
 * that list to its LandscapeScrollVM when a new model is bound. While attached to a window, it
 * listens to UISizeTypeChangeManager and redraws the list's item decorations after a size-type
 * change. Binding the same model instance again only asks that model to refresh its adapter.
 */
package com.tencent.submarine.business.mvvm.submarineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.modules.adaptive.UISizeType;
import com.tencent.qqlive.modules.adaptive.UISizeTypeChangeManager;
import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardView;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.business.framework.ui.ImpressionRecyclerView;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.submarinevm.LandscapeScrollVM;

public class LandscapeScrollView extends ConstraintLayout implements MVVMCardView<LandscapeScrollVM>,
        UISizeTypeChangeManager.IUISizeTypeChangeListener {


    /**
     * Looked up once in init. It is given to each newly bound model and used again on size-type
     * changes.
     */
    protected ImpressionRecyclerView recyclerView;
    protected LandscapeScrollVM landscapeScrollVM;



    public LandscapeScrollView(Context context) {
        super(context);
        init(context);
    }

    public LandscapeScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LandscapeScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Passes every touch straight to ConstraintLayout's handling and adds no behaviour of its own.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_land_scape_scroll, this, true);
    }
    /**
     * Every constructor runs this. A subclass that overrides inflateView must still produce a
     * child with id recycler_view before the lookup.
     */
    protected void init(Context context) {
        inflateView(context);
        recyclerView = findViewById(R.id.recycler_view);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attach and detach, so each attach is paired with the unregister
        // in onDetachedFromWindow.
        UISizeTypeChangeManager.getInstance().register(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UISizeTypeChangeManager.getInstance().unregister(getContext(), this);
    }

    @Override
    public void onUISizeTypeChange(UISizeType uiSizeType) {
        // Deferred through HandlerUtils.post, so decorations are invalidated on a later message
        // rather than inside the manager's callback.
        HandlerUtils.post(() -> recyclerView.invalidateItemDecorations());
    }

    @Override
    public void bindViewModel(LandscapeScrollVM landscapeScrollVM) {
        // If the model is the same instance, the recycler view is already wired to it, so only its
        // adapter is notified.
        if (landscapeScrollVM == this.landscapeScrollVM) {
            landscapeScrollVM.notifyAdapter();
            return;
        }
        this.landscapeScrollVM = landscapeScrollVM;
        // A new model makes the card fill its parent in both directions before the model attaches
        // itself to the recycler view.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        landscapeScrollVM.bindRecyclerView(recyclerView);
    }
}
