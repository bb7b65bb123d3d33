/*
 * A looping, horizontally paging carousel card. Binding a new CarouselVM does several things: it
 * builds a ModuleFeedsAdapter over the VM's secondary provider and attaches it to the
 * RecyclerViewPager, sizes the card from the VM's view height, sets up the auto-scroll controller
 * and links the indicator. While a finger is down on the pager, touch dispatch pauses auto-scroll
 * and keeps the parent from intercepting. A mostly vertical drag past the touch slop gives the
 * gesture back to the parent. The item count stored at bind time turns this touch handling on or
 * off. Window attach restarts the auto-scroll controller and detach releases it.
 */
package com.tencent.submarine.business.mvvm.submarineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardVM;
import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardView;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;
import com.tencent.qqlive.recycler.layout.AdaptiveLayoutManager;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.helper.DimenHelper;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.ModuleFeedsAdapter;
import com.tencent.submarine.basic.mvvm.dataprovider.ModuleDataProvider;
import com.tencent.submarine.business.framework.ui.RecyclerViewPager;
import com.tencent.submarine.business.framework.ui.viewpager.RecycleViewPagerScrollController;
import com.tencent.submarine.business.framework.ui.viewpager.indicator.IndicatorView;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.submarinevm.CarouselVM;

public class CarouselView extends ConstraintLayout implements MVVMCardView<CarouselVM> {
    private static final String TAG = "CarouselView";

    private RecyclerViewPager mCarouseViewPager;
    private IndicatorView mIndicatorView;

    private RecycleViewPagerScrollController mAutoScrollController;
    private ModuleFeedsAdapter mAdapter;

    private CarouselVM mCarouselVM;

    /**
     * True from an ACTION_DOWN above the pager's bottom edge until ACTION_UP or ACTION_CANCEL, or
     * until a vertical drag hands the gesture back to the parent.
     */
    private boolean mIsTouchDown;
    /**
     * Coordinates of that ACTION_DOWN, local to this view; ACTION_MOVE offsets are measured from
     * them.
     */
    private float mLastTouchPointX = 0F;
    private float mLastTouchPointY = 0F;
    /**
     * Scaled touch slop in pixels, read once in init.
     */
    private int mTouchSlopMinValue;

    /**
     * Provider item count from the last bind; the touch logic in dispatchTouchEvent runs only when
     * it is above 1.
     */
    private int itemCount;

    public CarouselView(Context context) {
        super(context);
        init();
    }

    public CarouselView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void bindViewModel(CarouselVM carouselVM) {
        // The same VM instance only refreshes the adapter's contents. A different VM rebuilds the
        // adapter, layout, auto-scroll and indicator. A first call with null matches the initial
        // null field and does nothing.
        if (mCarouselVM == carouselVM) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            bindData(carouselVM);
        }
    }

    private void bindData(CarouselVM carouselVM) {
        if (carouselVM == null) {
            return;
        }
        // The VM must be stored before adaptationLayout, because updateCarouselViewHeight reads
        // mCarouselVM.getViewHeight().
        mCarouselVM = carouselVM;
        adaptationLayout();
        bindViewPager(mCarouseViewPager, carouselVM);
        // The provider's item count decides whether auto-scroll runs, and it is also cached for
        // touch handling.
        checkAutoScroll(carouselVM.getPeriod(), carouselVM.getSecondaryProvider().getItemCount());
        bindIndicator(carouselVM);
    }

    private void bindIndicator(CarouselVM carouselVM) {
        initIndicator();
        DataBinding.bind(mIndicatorView, carouselVM.mIndicatorVisibilityField);
    }

    private void bindViewPager(RecyclerViewPager recyclerViewPager, CarouselVM carouselVM) {
        ModuleDataProvider provider = carouselVM.getSecondaryProvider();
        // A fresh adapter is created per bound VM and replaces any previous one on the pager.
        mAdapter = new ModuleFeedsAdapter(null);
        mAdapter.setItemProvider(provider);
        // A horizontal linear layout, combined with the PagerSnapHelper attached in init, gives
        // one-page-at-a-time paging.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(recyclerViewPager.getContext(), RecyclerView.HORIZONTAL, false);
        recyclerViewPager.setLayoutManager(layoutManager);
        mAdapter.bindRecyclerView(recyclerViewPager);
        mAdapter.setLifecycleOwner(carouselVM.getLifecycleOwener());
        recyclerViewPager.setAdapter(mAdapter);
        // 布局完成后滚动到当前位置
        recyclerViewPager.post(() -> recyclerViewPager.smoothScrollToPosition(recyclerViewPager.getCurrentPosition()));
    }

    /**
     * Any running auto-scroll is stopped first, so a rebind never leaves the old schedule going.
     * Scrolling restarts only for a nonzero period and at least two items. For example, period 0
     * or a single item drops the controller to null, and touch and attach handling then skip it.
     */
    private void checkAutoScroll(int period, int itemCount) {
        this.itemCount = itemCount;
        if (mAutoScrollController != null) {
            mAutoScrollController.stopAutoScroll();
        }
        if (period != 0 && itemCount >= 2) {
            if (mAutoScrollController == null) {
                // The listener always allows the next page and takes no action after a scroll.
                mAutoScrollController = new RecycleViewPagerScrollController(mCarouseViewPager,new RecycleViewPagerScrollController.CarouselAutoScrollListener(){
                    @Override
                    public boolean canScrollNext() {
                        return true;
                    }

                    @Override
                    public void onScrollNext(int nextPosition) {

                    }
                }, period);
            } else {
                // An existing controller is reused, with only its period replaced.
                mAutoScrollController.updatePeriod(period);
            }
            mAutoScrollController.startAutoScroll();
        } else {
            mAutoScrollController = null;
        }
    }

    /**
     * Walks from the bound VM to its adapter context, then to the outer adapter and its
     * RecyclerView. It returns null at the first missing link, or when that list's layout manager
     * is not an AdaptiveLayoutManager.
     */
    private AdaptiveLayoutManager getAdaptiveLayoutManager() {
        MVVMCardVM cardVM = mCarouselVM;
        if (cardVM == null) {
            return null;
        }
        AdapterContext adapterContext = cardVM.getAdapterContext();
        if (adapterContext == null || adapterContext.getAdapter() == null) {
            return null;
        }
        RecyclerView recyclerView = adapterContext.getAdapter().getRecyclerView();
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof AdaptiveLayoutManager) {
            return (AdaptiveLayoutManager) layoutManager;
        }
        return null;
    }

    private void init() {
        // Lets child views draw outside this layout's bounds.
        setClipChildren(false);
        View view = inflate(getContext(), R.layout.cell_carouse_view, this);
        mCarouseViewPager = view.findViewById(R.id.carousel_view_pager);
        mIndicatorView = view.findViewById(R.id.carousel_view_indicator);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mCarouseViewPager);
        // Looping is enabled once here and is never turned off by this class.
        mCarouseViewPager.setLoopEnabled(true);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        mTouchSlopMinValue = viewConfiguration.getScaledTouchSlop();
    }

    /**
     * Runs on every bind, so the indicator is re-linked to the pager each time. The slider gap is
     * 5dp and its height is the d06 dimension.
     */
    private void initIndicator() {
        mIndicatorView.setupWithViewPager(mCarouseViewPager);
        mIndicatorView.setSliderGap(DimenHelper.dp2px(5.0F));
        mIndicatorView.setSliderHeight(getResources().getDimensionPixelOffset(R.dimen.d06));
        mIndicatorView.setSliderWidth(getResources().getDimensionPixelOffset(R.dimen.d06), getResources().getDimensionPixelOffset(R.dimen.d13));
        mIndicatorView.notifyDataChanged();
    }

    public void adaptationLayout() {
        layoutViewPager();
    }

    /**
     * Posts a smooth scroll to the current page. Then, only when the pager already has children,
     * it refreshes the adapter and resizes the card. On a pager with no children yet, only the
     * posted scroll happens.
     */
    private void layoutViewPager() {
        if (mCarouseViewPager == null) {
            return;
        }
        // 在UI线程中主动smoothScrollToPosition
        HandlerUtils.post(() -> mCarouseViewPager.smoothScrollToPosition(mCarouseViewPager.getCurrentPosition()));
        if (mCarouseViewPager.getChildCount() <= 0) {
            // 尚无子View
            return;
        }
        // RecyclerView throws if notified of data changes while computing layout, so the refresh
        // is skipped in that state.
        if (mCarouseViewPager.getAdapter() != null && !mCarouseViewPager.isComputingLayout()) {
            mCarouseViewPager.getAdapter().notifyDataSetChanged();
        }
        updateCarouselViewHeight();
    }

    /**
     * Deferred through the handler so the outer list is invalidated after this view's new layout
     * params are set.
     */
    private void postUpdateCellHeight() {
        HandlerUtils.post(this::updateCellHeight);
    }

    private void updateCarouselViewHeight() {
        // If this view has no layout params yet, nothing is resized and the outer cell is not
        // updated.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = mCarouselVM.getViewHeight();
            setLayoutParams(params);
            // post 到主线程更新
            postUpdateCellHeight();
        }
    }

    /**
     * Asks the outer AdaptiveLayoutManager to invalidate its layout assignments for this card's
     * adapter index, then requests layout. Any exception is logged rather than propagated.
     */
    private void updateCellHeight() {
        try {
            AdaptiveLayoutManager layoutManager = getAdaptiveLayoutManager();
            if (layoutManager != null) {
                layoutManager.invalidateLayoutAssignments(mCarouselVM.getIndexInAdapter());
                requestLayout();
            }
        } catch (Exception e) {
            QQLiveLog.e(TAG, e, "updateCellHeight error");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With zero or one item, or before any bind, the parent is always allowed to intercept, so
        // the carousel never blocks outer scrolling.
        if (itemCount > 1) {
            final int action = event.getAction();
            final float x = event.getX();
            final float y = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A press below the pager, such as on the indicator, is not tracked, and
                    // auto-scroll keeps running.
                    if (y > mCarouseViewPager.getBottom()) {
                        break;
                    }
                    mIsTouchDown = true;
                    mLastTouchPointX = x;
                    mLastTouchPointY = y;
                    if (getParent() != null) {
                        // Claims the gesture so the enclosing scrolling parent does not steal
                        // horizontal swipes.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (mAutoScrollController != null) {
                        mAutoScrollController.stopAutoScroll();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    final int offsetX = (int) (x - mLastTouchPointX);
                    final int offsetY = (int) (y - mLastTouchPointY);
                    // Example with a slop of 16: dx 5 and dy 20 is a vertical drag, so the parent
                    // regains the gesture and auto-scroll resumes. dx 30 and dy 20 stays with the
                    // carousel.
                    if (mIsTouchDown && Math.abs(offsetY) > mTouchSlopMinValue && Math.abs(offsetY) > Math.abs(offsetX)) {
                        mIsTouchDown = false;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        if (mAutoScrollController != null) {
                            mAutoScrollController.startAutoScroll();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a gesture still claimed restarts auto-scroll here; a vertical hand-back
                    // has already restarted it.
                    if (mIsTouchDown) {
                        if (mAutoScrollController != null) {
                            mAutoScrollController.startAutoScroll();
                        }
                        mIsTouchDown = false;
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Every event still reaches the normal dispatch, so children receive it whatever branch
        // ran above.
        return super.dispatchTouchEvent(event);
    }

    public RecyclerViewPager getRecyclerViewPager() {
        return mCarouseViewPager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts auto-scroll whenever a controller exists, for example after the card scrolls
        // back into the window.
        if(mAutoScrollController != null){
            mAutoScrollController.startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mAutoScrollController != null){
            // The reference is kept after release, so a later attach calls startAutoScroll on the
            // same controller.
            mAutoScrollController.release();
        }
    }
}
