/*
 * Hosts a fixed page of poster feeds: a title, a recycler view, an error view and a bottom guide
 * animation, all inflated from one layout. updateContentSize derives sizes from the portrait
 * screen into the static contentUiSize, which all instances share. adjustUiLayout applies those
 * sizes after init and before each measure, but only when they changed. Attaching reports page-in
 * and exposure events and queues the animation for an idle moment, and detaching reports the out
 * events. bindViewModel gives the recycler view to a new view model or refreshes the current one.
 */
package com.tencent.submarine.business.mvvm.submarineview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardView;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.component.ui.BaseWebpAnimationView;
import com.tencent.submarine.basic.component.ui.ErrorView;
import com.tencent.submarine.basic.refreshmanager.swipetoloadlayout.FeedRecycleView;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.submarinevm.BaseFeedsPosterGroupVM;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.theme.GrayThemeManager;
import com.tencent.submarine.font.core.FontHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BaseFeedsPosterGroupView<VM extends BaseFeedsPosterGroupVM> extends FrameLayout implements MVVMCardView<VM> {

    /**
     * 右侧间距最小值
     */
    public static final int VALUE_MIN_RIGHT_GAP = UIUtils.getDimen(R.dimen.d94);
    /**
     * 左侧间距最小值
     */
    public static final int VALUE_MIN_LEFT_GAP  = UIUtils.getDimen(R.dimen.d40);

    /**
     * 海报高宽比
     */
    public static final float RATIO_POSTER_HEIGHT_TO_WIDTH = 0.5756f;
    /**
     * Screen-relative proportions: the poster height may take at most 97.2% of the portrait screen
     * width, the width at most 60.34% of the portrait screen height, and the title gets 9.6% of
     * containerHeight.
     */
    public static final float PROPORTION_POSTER_HEIGHT = 0.972f;
    public static final float PROPORTION_POSTER_WIDTH  = 0.6034f;
    public static final float PROPORTION_TITLE_HEIGHT  = 0.096f;

    protected FeedRecycleView mRecyclerView;

    protected ErrorView mErrorView;

    protected VM mViewModel;
    protected BaseWebpAnimationView mBottomAnim;

    //横向间距+视频区域大小 等数据聚合
    protected static UiSizeParams contentUiSize = null;

    /**
     * Pixel sizes from one updateContentSize pass; containerHeight holds the portrait screen
     * width, and the poster sizes are truncated to int.
     */
    public static class UiSizeParams {
        public int containerHeight;

        public int posterPartHeight;
        public int posterPartWidth;

        public int leftGap;
        public int rightGap;

        UiSizeParams(int containerHeight, int posterPartHeight,
                     int posterPartWidth, int leftGap, int rightGap) {
            this.containerHeight = containerHeight;
            this.posterPartHeight = posterPartHeight;
            this.posterPartWidth = posterPartWidth;
            this.leftGap = leftGap;
            this.rightGap = rightGap;
        }
    }


    /**
     * Returns early when updateContentSize reports no change, so the margins and sizes below are
     * set only on a pass where the computed sizes differ from the stored ones.
     */
    private void adjustUiLayout() {

        if (!updateContentSize() || contentUiSize == null) {
            return;
        }

        FrameLayout.LayoutParams posterGroupContentParam = (FrameLayout.LayoutParams) findViewById(R.id.rl_content_container).getLayoutParams();
        posterGroupContentParam.setMargins(contentUiSize.leftGap, 0, contentUiSize.rightGap, 0);

        TextView titleView = (TextView) findViewById(R.id.tv_fix_page_title);
        MarginLayoutParams titleParams = (MarginLayoutParams) titleView.getLayoutParams();
        // The title height is a share of containerHeight with sp_18 as a floor. For example, a
        // 1080 px container gives (int) 103.68 = 103 px unless sp_18 is larger.
        titleParams.height = Math.max((int) (contentUiSize.containerHeight * PROPORTION_TITLE_HEIGHT), UIUtils.getDimen(R.dimen.sp_18));
        titleParams.width = contentUiSize.posterPartWidth;
        titleView.setLayoutParams(titleParams);

        ViewGroup.MarginLayoutParams recyclerViewParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
        recyclerViewParams.width = contentUiSize.posterPartWidth;
        recyclerViewParams.height = contentUiSize.posterPartHeight;
        mRecyclerView.setLayoutParams(recyclerViewParams);
    }


    /**
     * Starts the guide animation once the main queue has no pending work; the weak reference keeps
     * a queued handler from holding the animation view alive.
     */
    private static class AnimDelayIdleHandler implements MessageQueue.IdleHandler {

        private WeakReference<BaseWebpAnimationView> mAnim;

        public AnimDelayIdleHandler(BaseWebpAnimationView anim) {
            mAnim = new WeakReference<>(anim);
        }

        @Override
        public boolean queueIdle() {
            if (mAnim != null && mAnim.get() != null) {
                mAnim.get().startAnim();
            }
            // Returning false removes the handler after its first run, so each attach starts the
            // animation at most once.
            return false;
        }
    }

    /**
     * Reports the page event (pgin or pgout) with the page id, then a refresh-element exposure
     * (imp or imp_end), then one exposure per poster; isFgin picks the entering or leaving name
     * for every event.
     */
    private void doReportImpl(boolean isFgin) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("dt_pgid", mViewModel.getPageId());
        VideoReportUtils.reportEvent(isFgin ? "pgin" : "pgout", null, m);

        HashMap<String, Object> mimp = new HashMap<>(m);
        mimp.put("eid", "refresh");

        VideoReportUtils.reportEvent(isFgin ? "imp" : "imp_end", null, mimp);

        doReportPosterLister(isFgin);
    }

    /**
     * Each poster map gets eid and the page id added on a copy; null and empty maps are skipped.
     */
    protected void doReportPosterLister(boolean isFgin) {
        for (Map posterElementParam : mViewModel.getPosterReportList()) {
            if (posterElementParam != null && posterElementParam.size() >= 1) {
                HashMap<String, Object> map = new HashMap<>(posterElementParam);
                map.put("eid", "poster");
                map.put("dt_pgid", mViewModel.getPageId());

                VideoReportUtils.reportEvent(isFgin ? "imp" : "imp_end", null, map);
            }
        }
    }

    public BaseFeedsPosterGroupView(Context context) {
        super(context);
        init(context);
    }

    public BaseFeedsPosterGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseFeedsPosterGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_feeds_fix_page, this, true);
        mRecyclerView = (FeedRecycleView) findViewById(R.id.top_recycler_view);
        mErrorView = (ErrorView) findViewById(R.id.fix_page_error_view);
        mBottomAnim = findViewById(R.id.ll_swipe_up_container);
        mErrorView.getRetryView().setVisibility(View.INVISIBLE);
        initTitle();
        // Posting defers the first size pass to the UI thread's queue instead of running it inside
        // the constructor.
        post(() -> adjustUiLayout());

        //应用灰色主题
        GrayThemeManager.getInstance().grayHomeView(this);
    }

    private void initTitle() {
        TextView titleView = (TextView) findViewById(R.id.tv_fix_page_title);
        if (titleView == null) {
            return;
        }
        // The view keeps its existing typeface when the font helper has none for FZCYSJW.
        FontHelper instance = FontHelper.Companion.get();
        Typeface typeface = instance.getTypeface(FontHelper.FontName.FZCYSJW);
        if (typeface != null) {
            titleView.setTypeface(typeface);
        }
    }


    /**
     * 计算左右边留白
     *
     * @return true 代表大小发生变化
     */
    private boolean updateContentSize() {

        // Example on a 1080 x 2340 portrait screen: 2340 * 0.6034 is 1411.956. If that is the
        // smaller bound, cellHeight is 1411.956 * 0.5756 ≈ 812.7, and 812.7 / 0.972 ≈ 836.1 fits
        // within 1080, so no clamp applies.
        int screenHeight = UIUtils.getPortraitScreenHeight();
        int screenWidth = UIUtils.getPortraitScreenWidth();

        //cellWidth 为取值的不带间距的cell宽度 这里取min，通过高度和比例确定的宽度
        float cellWidth = Math.min(screenHeight * PROPORTION_POSTER_WIDTH,
                screenHeight - getResources().getDimension(R.dimen.d156) - VALUE_MIN_RIGHT_GAP - VALUE_MIN_LEFT_GAP);
        //cellHeight 由宽度和比例得出
        float cellHeight = cellWidth * RATIO_POSTER_HEIGHT_TO_WIDTH;
        // Clamps when the poster would exceed 97.2% of the screen width. On a 720 px wide screen
        // the 812.7 height becomes 720 * 0.972 = 699.84, and the width becomes 699.84 / 0.5756 ≈
        // 1215.8, which keeps the ratio.
        if ((cellHeight / PROPORTION_POSTER_HEIGHT) > screenWidth) {
            cellHeight = screenWidth * PROPORTION_POSTER_HEIGHT;
            cellWidth = cellHeight / RATIO_POSTER_HEIGHT_TO_WIDTH;
        }

        // Half of the space left along the screen height once d156 and the poster width are taken
        // out.
        float ltrbGap = (screenHeight - getResources().getDimension(R.dimen.d156) - cellWidth) / 2f;

        int rightGap = 0;
        int leftGap = 0;
        // When that half is at least VALUE_MIN_RIGHT_GAP, both gaps stay 0. Otherwise the right
        // gap is set to the minimum and the left gap takes all that remains.
        if (ltrbGap < VALUE_MIN_RIGHT_GAP) {
            //不能满足正常间距 尝试压缩
            rightGap = VALUE_MIN_RIGHT_GAP;
            leftGap = (int) (screenHeight - getResources().getDimension(R.dimen.d156) - cellWidth - rightGap);
        }

        boolean isSizeChanged = false;
        isSizeChanged = contentUiSize == null ||
                contentUiSize.rightGap != rightGap ||
                contentUiSize.leftGap != leftGap ||
                contentUiSize.posterPartWidth != cellWidth
                || (contentUiSize.posterPartHeight != cellHeight)
                || contentUiSize.containerHeight != screenWidth;

        contentUiSize = new UiSizeParams(screenWidth, (int) cellHeight, (int) cellWidth, leftGap, rightGap);

        return isSizeChanged;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SubmarineThreadManager.getInstance().execTask(() -> {
            doReportImpl(true);
        });

        //主线程空闲时启动引导动画
        Looper.myQueue().addIdleHandler(new AnimDelayIdleHandler(mBottomAnim));

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SubmarineThreadManager.getInstance().execTask(() -> {
            doReportImpl(false);
        });
    }


    /**
     * Applies any size change before measuring, so the updated layout params take part in this
     * pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        adjustUiLayout();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 同一数据源重复绑定时只通知 adapter 刷新
     *
     * @param viewModel 数据源
     */
    @Override
    public void bindViewModel(VM viewModel) {
        // Rebinding the same instance only refreshes its adapter. A new instance replaces
        // mViewModel, makes this view fill its parent and takes over the recycler view.
        if (viewModel == mViewModel) {
            //数据刷新
            viewModel.notifyAdapter();
            return;
        }
        //更新时机
        mViewModel = viewModel;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewModel.bindRecyclerView(mRecyclerView);
    }

}
