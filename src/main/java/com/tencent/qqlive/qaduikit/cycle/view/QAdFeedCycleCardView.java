/*
 * Shows a stacked, auto-rotating carousel of ad cards in a RecyclerView that is driven by a
 * carousel layout manager. bindData passes the poster to updateAdapterData. That method sizes the
 * cards from the screen width and the image aspect ratio, resets the layout manager, loads the
 * adapter and waits for the next layout. Only after that layout does resetCardView scroll to the
 * stored position, set the card masks and hand the player to a video card at the front. Scroll
 * callbacks from the layout manager fade the masks and move selection between cards. startCarousel
 * schedules an advance after a delay, and a finished video also advances to the next card.
 */
package com.tencent.qqlive.qaduikit.cycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qadsdk.IQADPlayer;
import com.tencent.qadsdk.IQADPlayerListener;
import com.tencent.qadsdk.QADVideoData;
import com.tencent.qadsdk.SimpleQADPlayerListener;
import com.tencent.qqlive.imagelib.utils.UIUtils;
import com.tencent.qqlive.protocol.pb.AdFeedCycleCardPoster;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.cycle.ICycleCardItemView;
import com.tencent.qqlive.qaduikit.cycle.ICycleCardView;
import com.tencent.qqlive.qaduikit.cycle.adapter.QAdCycleCardAdapter;
import com.tencent.qqlive.qaduikit.cycle.adapter.QAdCycleCardViewHolder;
import com.tencent.qqlive.qaduikit.cycle.carouselcard.TGCarouselCardLayoutManager;
import com.tencent.qqlive.qaduikit.cycle.carouselcard.TGCarouselCardLayoutManagerParams;
import com.tencent.qqlive.qaduikit.feed.model.QAdCycleCardFeedDataInfo;
import com.tencent.qqlive.qaduikit.feed.model.QAdFeedDataInfo;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.feed.view.QAdFeedBaseView;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qadutils.QAdCycleUtil;
import com.tencent.qqlive.qadutils.QAdLog;

import java.lang.ref.WeakReference;

/**
 * @desc 流转卡片：相册卡
 **/
public class QAdFeedCycleCardView<V extends QAdFeedCycleCardView> extends QAdFeedBaseView
        implements ICycleCardView<V>, TGCarouselCardLayoutManager.IOnItemScrollListener {


    private static final String TAG = "QAdFeedCycleCardView";

    /**
     * Delay in milliseconds before carouselTask advances one card.
     */
    private static final int TIME_DELAY_AUTO_SCROLL = 3000;
    // 卡片item之间的左间距
    private static final int CARD_ITEM_MARGIN_LEFT = QAdUIUtils.dip2px(24);
    // 卡片距离父View左边间距
    protected int mRecyclerViewMarginLeft = 0;
    // 卡片距离父View右边间距
    protected int mRecyclerViewMarginRight = 0;
    private RecyclerView mRecyclerView;
    private TGCarouselCardLayoutManager mCardLayoutManager;
    private QAdCycleCardAdapter mAdapter;
    private AdFeedCycleCardPoster mPosterInfo;
    private IQADPlayer mPlayer; //传递给Card视频播放
    /**
     * True only while the window is visible; it gates both startCarousel and carouselTask.
     */
    private boolean mCanScroll;
    /**
     * True between an adapter update and the next layout of the RecyclerView, so resetCardView
     * does not act on stale children.
     */
    private boolean mWaitingLayout = false;
    private ImageView mAdIcon;
    private QAdCycleCardFeedDataInfo mFeedDataInfo;

    protected OnCycleCardItemListener mOnCycleCardItemListener;

    /**
     * Reset to true on every detach, so item exposure can be reported again after the view comes
     * back.
     */
    protected boolean mNeedReportCycleCardItemValidExposure = true;

    /**
     * The task runs once per schedule; nothing reposts it here, so the next advance needs another
     * call to startCarousel.
     */
    private Runnable carouselTask = new Runnable() {
        @Override
        public void run() {
            if (!mCanScroll) {
                return;
            }
            smoothScrollToNext();
        }
    };

    /**
     * When a card's video completes, the carousel advances at once rather than waiting for the
     * auto-scroll delay.
     */
    private final IQADPlayerListener mPlayerListener = new SimpleQADPlayerListener() {
        @Override
        public void onPlayerCompletion(QADVideoData videoData) {
            super.onPlayerCompletion(videoData);
            // 滚动视频item到下一个
            smoothScrollToNext();
        }
    };

    private View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The flag is cleared before resetCardView, because that method returns early while it
            // is set.
            mWaitingLayout = false;
            resetCardView();

            // The listener removes itself, so each updateAdapterData triggers exactly one reset
            // after layout.
            mRecyclerView.removeOnLayoutChangeListener(this);
        }
    };

    public QAdFeedCycleCardView(Context context) {
        this(context, null);
    }

    public QAdFeedCycleCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAdFeedCycleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        // The base class root is hidden so that only the layout inflated below is visible.
        if (mRootView != null) {
            mRootView.setVisibility(GONE);
        }
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mAdIcon = findViewById(R.id.ad_tag_in_poster);
        initRecyclerViewParams();
    }

    protected int getLayoutResourceId() {
        return R.layout.qad_feed_cycle_card_view_layot;
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener feedClickListener) {
        super.initFeedClickListener(feedClickListener);
        if (mAdapter != null) {
            mAdapter.initFeedClickListener(feedClickListener);
        }
    }

    @Override
    public void bindData(QAdFeedDataInfo dataInfo) {
        if (dataInfo instanceof QAdCycleCardFeedDataInfo) {
            QAdCycleCardFeedDataInfo cycleCardFeedDataInfo = (QAdCycleCardFeedDataInfo) dataInfo;
            updateAdapterData(cycleCardFeedDataInfo.getAdFeedCycleCardPoster());
            // The data info is stored after the adapter update; resetUI reads its position only
            // once the deferred layout has happened.
            mFeedDataInfo = cycleCardFeedDataInfo;
        }
    }


    @Override
    public V getView() {
        return (V) this;
    }

    // 对外接口
    public void stopCarousel() {
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(carouselTask);
    }

    public void startCarousel() {
        if (!mCanScroll) {
            return;
        }
        // Any pending run is removed first, so repeated calls keep a single advance scheduled
        // TIME_DELAY_AUTO_SCROLL milliseconds from the latest call.
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(carouselTask);
        QAdThreadManager.INSTANCE.execOnUiThreadDelay(carouselTask, TIME_DELAY_AUTO_SCROLL);
    }

    @Override
    public void smoothScrollToNext() {
        if (mCardLayoutManager != null) {
            mCardLayoutManager.smoothScrollToNext();
        }
    }

    /**
     * Jumps without animation to the position saved in the bound data info, so a rebound or
     * reattached view shows the same card again.
     */
    public void resetUI() {
        if (mCardLayoutManager != null && mFeedDataInfo != null) {
            mCardLayoutManager.scrollToPosition(mFeedDataInfo.getCycleCardPosition());
        }
    }

    @Override
    public int getCurrentShowItemCardIndex() {
        if (mCardLayoutManager != null) {
            return mCardLayoutManager.getFirstVisibleItemRealPosition();
        }
        return -1;
    }


    // 内部实现
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible resets the masks with fraction 0, and becoming hidden stops any playing
        // video; mCanScroll also stops a carousel task that is already scheduled from advancing.
        mCanScroll = visibility == VISIBLE;
        if (mCanScroll) {
            updateMaskRightToLeft(mCardLayoutManager.getFirstVisibleItemRealPosition(), 0.0f);
        } else if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resetCardView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setNeedReportCycleCardItemValidExposure(true);
        QAdLog.i(TAG, hashCode() + ":onDetachedFromWindow");
    }

    /**
     * A null player is ignored and the previous player is kept; a new player gets the completion
     * listener that advances the carousel.
     */
    @Override
    public void setPlayer(IQADPlayer player) {
        if (player == null) {
            return;
        }
        mPlayer = player;
        player.registerListener(mPlayerListener);
    }

    /**
     * Resets the front card's masks with fraction 0, giving alphas 0, 0.3 and 0.6, and 1.0 for a
     * fourth card when there are more than three items.
     */
    private void resetCardView() {
        if (mWaitingLayout) {
            return;
        }
        resetUI();
        final ICycleCardItemView currentVisibleItemView = getFirstItemView();
        updateMaskRightToLeft(mCardLayoutManager.getFirstVisibleItemRealPosition(), 0.0f);
        // Only a video card receives the player, then updates its player parameters for the new
        // front position.
        if (currentVisibleItemView instanceof VideoCycleCardItemView) {
            ((VideoCycleCardItemView) currentVisibleItemView).setPlayer(mPlayer);
            currentVisibleItemView.updatePlayerParam();
        }
    }

    /**
     * Returns null when the front card's holder is not laid out yet, for example before the first
     * layout pass.
     */
    private ICycleCardItemView getFirstItemView() {
        int pos = mCardLayoutManager.getFirstVisibleItemRealPosition();
        final QAdCycleCardViewHolder itemViewHolder = (QAdCycleCardViewHolder) mRecyclerView.findViewHolderForAdapterPosition(pos);
        if (itemViewHolder == null) {
            return null;
        }
        return itemViewHolder.getItemView();
    }

    protected void updateAdapterData(AdFeedCycleCardPoster poster) {
        if (poster == null || mAdapter == null) {
            return;
        }

        QAdLog.d(TAG, "updateAdapterData poster:" + poster);
        mPosterInfo = poster;
        // 计算itemView的宽高
        int itemWidth = QAdUIUtils.getWindowScreenWidth(getContext()) - mRecyclerViewMarginLeft - mRecyclerViewMarginRight - CARD_ITEM_MARGIN_LEFT;
        float aspectRatio = QAdCycleUtil.getImageAspectRatio(poster);
        // The height follows the image ratio: with a ratio of 1.5, 912 / 1.5 gives 608 px, and the
        // cast truncates any fraction.
        int itemHeight = (int) (itemWidth / aspectRatio);
        if (mRecyclerView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = LayoutParams.MATCH_PARENT;
        }
        // The layout manager is reset before new data arrives, so offsets from the previous poster
        // do not carry over.
        mCardLayoutManager.reset();
        mAdapter.updateItemSize(itemWidth, itemHeight);
        mAdapter.updateData(poster.card_item_list);
        // The listener and the waiting flag are set after the data change, so the reset runs only
        // once the new items have been laid out.
        mRecyclerView.addOnLayoutChangeListener(mLayoutChangeListener);
        mWaitingLayout = true;
    }

    public int getItemCount() {
        // Counts the cards in the current poster, or returns 0 when no poster or list is bound.
        return mPosterInfo != null && mPosterInfo.card_item_list != null ? mPosterInfo.card_item_list.size() : 0;
    }

    protected void initRecyclerViewParams() {
        // 设置recyclerView距离父View上下左右间距
        if (mRecyclerView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // The margins are recorded only for RelativeLayout params; otherwise they stay 0, and
            // updateAdapterData then gives the cards the full width.
            mRecyclerViewMarginLeft = QAdUIUtils.dip2px(16);
            mRecyclerViewMarginRight = QAdUIUtils.dip2px(16);
            int recyclerViewMarginBottom = QAdUIUtils.dip2px(12);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.leftMargin = mRecyclerViewMarginLeft;
            layoutParams.rightMargin = mRecyclerViewMarginRight;
            layoutParams.bottomMargin = recyclerViewMarginBottom;
            mRecyclerView.setLayoutParams(layoutParams);
        }

        mAdapter = new QAdCycleCardAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        TGCarouselCardLayoutManagerParams params = new TGCarouselCardLayoutManagerParams();
        // At most four cards are stacked, matching the four mask slots that the mask update
        // methods set.
        params.maxVisibleItemCount = 4;
        params.scrollThreshold = 0.6f; //todo,这里调动画衔接点
        params.horizontalOffsetPx = UIUtils.dip2px(12);
        params.verticalOffsetPx = 0;
        params.canScrollOverStartPosition = false; //禁止过度第一页

        // If the build returns null, the RecyclerView gets no layout manager and the scroll
        // listener is not registered.
        mCardLayoutManager = TGCarouselCardLayoutManager.build(mRecyclerView, params);
        if (mCardLayoutManager == null) {
            return;
        }
        mRecyclerView.setLayoutManager(mCardLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        // The layout manager holds this view only through a weak reference, so it does not keep a
        // detached card view alive.
        mCardLayoutManager.setOnScrollListener(new WeakReference<>(this));
    }

    @Override
    public void onFractionChange(boolean fromRightToLeft, int virtualPosition, float fraction) {
        Log.d(TAG, "onFractionChange fromRightToLeft " + fromRightToLeft + " virtualPosition" + virtualPosition + " fraction" + fraction);
        if (fromRightToLeft) {
            updateMaskRightToLeft(virtualPosition, fraction);
        } else {
            // Right-to-left drags pass the fraction as it is, while left-to-right drags pass 1 -
            // fraction: a fraction of 0.25 becomes 0.75.
            updateMaskLeftToRight(virtualPosition, 1.0f - fraction);
        }
    }

    @Override
    public void onItemScrolled(int oldIndex, int newIndex, boolean fromRightToLeft) {
        if (oldIndex == newIndex) {
            return;
        }
        if (mOnCycleCardItemListener != null) {
            mOnCycleCardItemListener.onCycleCardItemSelect(oldIndex, newIndex, fromRightToLeft);
        }
        onItemSelected(oldIndex, false);
        onItemSelected(newIndex, true);
    }

    /**
     * Holders that are off screen or not yet bound are skipped, and only a card being selected
     * receives the player.
     */
    private void onItemSelected(int realPosition, boolean isSelected) {
        QAdCycleCardViewHolder itemViewHolder = (QAdCycleCardViewHolder) mRecyclerView.findViewHolderForAdapterPosition(realPosition);
        ICycleCardItemView itemView;
        if (itemViewHolder == null || (itemView = itemViewHolder.getItemView()) == null) {
            return;
        }
        if (isSelected && itemView instanceof VideoCycleCardItemView) {
            ((VideoCycleCardItemView) itemView).setPlayer(mPlayer);
        }
        itemView.onItemSelect(isSelected);
    }

    /**
     * With a fraction of 0.75, the cards behind the front one get alphas 0.225, 0.525 and 0.9, and
     * these reach 0.3, 0.6 and 1.0 at a fraction of 1.
     */
    private void updateMaskLeftToRight(int virtualPosition, float fraction) {
        //第一个窗无，只滑动一半后显示
        updateViewMask(virtualPosition, 0.0f);
        //第2个窗:0.3
        updateViewMask(virtualPosition + 1, (float) (fraction * 0.3));
        //第3个窗:0.6
        updateViewMask(virtualPosition + 2, (float) (0.3 + 0.3 * fraction));
        // The fourth mask is touched only when there are more than three items, so a short list
        // does not wrap onto a card that is already masked.
        if (getItemCount() > 3) {
            updateViewMask(virtualPosition + 3, (float) (0.6 + 0.4 * fraction));
        }
    }

    /**
     * As the fraction runs from 0 to 1, each card behind the front fades one step lighter: at 0.5
     * the alphas are 0.15, 0.45 and 0.8.
     */
    private void updateMaskRightToLeft(int virtualPosition, float fraction) {
        //第一个窗无，只滑动一半后显示
        updateViewMask(virtualPosition, 0.0f);
        //第2个窗:0.3
        updateViewMask(virtualPosition + 1, (float) (0.3 - 0.3 * fraction));
        //第3个窗:0.6
        updateViewMask(virtualPosition + 2, (float) (0.6 - 0.3 * fraction));
        if (getItemCount() > 3) {
            updateViewMask(virtualPosition + 3, (float) (1.0 - 0.4 * fraction));
        }
    }

    public void updateViewMask(int virtualPosition, float alpha) {
        // Virtual positions can exceed the item count, so they are mapped to adapter positions
        // before the holder lookup; a card that is not laid out is logged and skipped.
        final int realPosition = mCardLayoutManager.mapVirtualPositionToRealPosition(virtualPosition);
        QAdCycleCardViewHolder childViewHolder = (QAdCycleCardViewHolder) mRecyclerView.findViewHolderForAdapterPosition(realPosition);
        if (childViewHolder == null) {
            QAdLog.d(TAG, "childViewHolder not found position:" + virtualPosition);
            return;
        }
        QAdLog.d(TAG, "updateViewMask realPosition:" + realPosition + " alpha:" + alpha);
        childViewHolder.setMaskAlpha(alpha);
    }


    /**
     * 监听器方法
     **/
    // interface ICycleCardView
    @Override
    public void setOnCycleCardItemListener(OnCycleCardItemListener listener) {
        mOnCycleCardItemListener = listener;
    }

    // interface ICycleCardView
    @Override
    public void setNeedReportCycleCardItemValidExposure(boolean report) {
        mNeedReportCycleCardItemValidExposure = report;
    }

    // interface ICycleCardView
    @Override
    public boolean needReportCycleCardItemValidExposure() {
        return mNeedReportCycleCardItemValidExposure;
    }

}
