/*
 * Shows the title strip at the bottom of the player control layers: the name, subtitle, "progress
 * / duration" text, a creator avatar, a jump button and a favorite toggle. The layout is inflated
 * once in the constructor. setUIType then picks which child views are visible and attaches the
 * click handlers for that layer type. setLiveDataGetter subscribes forever-observers to the
 * duration, progress, video info and favorite-state LiveData, and release removes them. setUIType
 * must run before setLiveDataGetter, because video info is dropped while uiType is null and the
 * favorite observer is added only if uiType is already CONTROL_LAYER.
 */
package com.tencent.submarine.android.component.playerwithui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.android.component.player.api.CreatorInfo;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.player.business.favorite.FavoriteOperation;
import com.tencent.submarine.android.component.player.business.favorite.FavoriteOperationInfo;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;
import com.tencent.submarine.android.component.playerwithui.layer.listener.OnFavoriteClickListener;
import com.tencent.submarine.android.component.playerwithui.layer.listener.OnHeaderClickListener;
import com.tencent.submarine.android.component.playerwithui.layer.listener.OnJumpClickListener;
import com.tencent.submarine.android.component.playerwithui.view.common.NoForceLayoutConstraintLayout;
import com.tencent.submarine.android.component.playerwithui.view.common.TitleTextView;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.basicapi.helper.FontHelper;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.basicapi.utils.TimeUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.report.VideoReportUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayerBottomControlTitleLayout extends NoForceLayoutConstraintLayout implements IBasePlayerUI {

    private static final String TAG = "PlayerBottomControlTitleLayout";

    private PlayerStatusLiveDataGetter liveDataGetter;
    /**
     * Both values are in milliseconds and are kept so that an update to either one redraws the
     * text with the last known value of the other.
     */
    private long currentProgress = 0L;
    private long duration = 0L;
    /**
     * Set only in onVideoInfoChanged; the favorite click handler reads it and updates its favorite
     * status in place.
     */
    private VideoInfo videoInfo;
    /**
     * Assigned only in the CREATOR_CONTROL_LAYER branch of onVideoInfoChanged; the creator-layer
     * click handlers do nothing but log while it is null.
     */
    private CreatorInfo creatorInfo;

    /**
     * Stays null until setUIType runs; onVideoInfoChanged and setLiveDataGetter both branch on it.
     */
    private PlayerLayerType uiType;
    private OnFavoriteClickListener onFavoriteClickListener;
    private OnJumpClickListener onJumpClickListener;
    private OnHeaderClickListener onHeaderClickListener;

    // ui
    private TextView mainTitleView;
    private TextView subTitleView;
    private TextView progressView;
    private TXImageView headerView;
    private TextView jumpView;
    private ConstraintLayout favoriteView;

    public PlayerBottomControlTitleLayout(Context context) {
        this(context, null);
    }

    public PlayerBottomControlTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerBottomControlTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root adds the layout's children to this view, so it must come
        // before initView looks them up by id.
        inflate(context, R.layout.layout_player_bottom_title, this);
        // Lets child views draw outside this layout's bounds instead of being clipped.
        setClipChildren(false);
        initView();
    }

    private void initView() {
        mainTitleView = findViewById(R.id.tv_main_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        progressView = findViewById(R.id.tv_progress);
        headerView = findViewById(R.id.iv_header);
        jumpView = findViewById(R.id.tv_jump);
        favoriteView = findViewById(R.id.include_favorite);

        // Called without a null check, so the inflated layout must contain iv_header.
        headerView.setPressDarKenEnable(false);

        // 字体设置
        if (mainTitleView != null) {
            // If the asset font cannot be created, the title keeps its default typeface.
            Typeface typeface = FontHelper.createFontFromAsset(getContext().getAssets(), FontHelper.FontName.FZCYSJW);
            if (typeface != null) {
                mainTitleView.setTypeface(typeface);
            }
        }
    }

    public void setOnFavoriteClickListener(OnFavoriteClickListener listener) {
        this.onFavoriteClickListener = listener;
    }

    public void setOnJumpClickListener(OnJumpClickListener listener) {
        this.onJumpClickListener = listener;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.onHeaderClickListener = listener;
    }

    // 判断显示什么
    @Override
    public void setUIType(PlayerLayerType type) {
        this.uiType = type;
        // uiType.name() is evaluated right away, so passing null throws here before any view
        // changes.
        QQLiveLog.d(TAG, "setUITYPE:" + uiType.name());
        // The MAIN_TITLE and CREATOR branches change the main title's layout params and text size,
        // and no other branch sets them back, so switching one instance to a different type keeps
        // those changes.
        switch (uiType) {
            case MAIN_TITLE_CONTROL_LAYER:
                initOnlyMainTitleView();
                break;
            case CREATOR_CONTROL_LAYER:
                initCreatorTitleView();
                break;
            case CREATOR_FEEDS_CONTROL_LAYER:
                initCreatorFeedsTitleView();
                break;
            case CONFIRM_MOBILE_PLAY_LAYER:
                initConfirmMobileTitleView();
                break;
            case CONTROL_LAYER:
                initCommonTitleView();
                break;
            default:
                break;
        }
    }

    private void initConfirmMobileTitleView() {
        showView(mainTitleView, subTitleView, progressView);
        hideView(jumpView, headerView, favoriteView);
    }

    private void initCommonTitleView() {
        showView(mainTitleView, subTitleView, progressView, favoriteView);
        hideView(jumpView, headerView);
        // The click builds a request from the current video's ids: favorite status 3 (not
        // favorited) becomes FAVORITE_ADD, and any other status, such as 2, becomes
        // FAVORITE_CANCEL.
        favoriteView.setOnClickListener(view -> {
            if (videoInfo != null) {
                FavoriteOperationInfo operationInfo = new FavoriteOperationInfo();
                // 3: 未收藏
                if (videoInfo.getFavoriteStatus() == 3) {
                    operationInfo.setOperation(FavoriteOperation.FAVORITE_ADD);
                } else {
                    operationInfo.setOperation(FavoriteOperation.FAVORITE_CANCEL);
                }
                operationInfo.setCid(videoInfo.getCid());
                operationInfo.setLid(videoInfo.getLid());
                operationInfo.setVid(videoInfo.getVid());
                operationInfo.setCollectionId(videoInfo.getCollectionId());
                if (onFavoriteClickListener != null) {
                    // The result callback is handed to the listener together with the object type
                    // and a true flag, and its UI work is posted through HandlerUtils rather than
                    // run inline.
                    onFavoriteClickListener.onFavoriteClick(operationInfo, (key, errorCode, errMsg, favoriteStatus) -> {
                        HandlerUtils.post(() -> {
                            // The key check drops a response if the shown video changed after the
                            // click. The status is stored after the icon is updated, so the next
                            // click toggles the other way before the report is sent.
                            if (videoInfo != null && Utils.equals(key, videoInfo.getKeyId())) {
                                onFavoriteStatusChanged(favoriteStatus);
                                videoInfo.setFavoriteStatus(favoriteStatus);
                                reportFavoriteData(favoriteStatus);
                            }
                        });
                    }, videoInfo.getFavoriteObjectType(), true);
                }
            }

            // The click is reported to EventCollector even when there is no video info and nothing
            // else happens.
            EventCollector.getInstance().onViewClicked(view);
        });
    }

    private void initCreatorFeedsTitleView() {
        showView(jumpView, progressView, subTitleView);
        hideView(headerView, mainTitleView, favoriteView);

        jumpView.setText(R.string.episode_opus);
        jumpView.setOnClickListener(view -> {
            if (onJumpClickListener != null) {
                // This layer passes the creator from the current video info, or null when there is
                // none, because the creatorInfo field is filled only for the creator layer.
                onJumpClickListener.onJumpClick(videoInfo != null ? videoInfo.getCreatorInfo() : null);
            }
            EventCollector.getInstance().onViewClicked(view);
        });

        // The header is hidden in this layer but still gets its reporting element id.
        VideoReportUtils.setElementId(headerView, "head");
        VideoReportUtils.setElementId(jumpView, "works_choose");
    }

    private void initCreatorTitleView() {
        showView(headerView, jumpView, mainTitleView, subTitleView, progressView);
        hideView(favoriteView);

        // 调整主标题样式
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mainTitleView.getLayoutParams();
        layoutParams.startToStart = -1;
        layoutParams.startToEnd = R.id.iv_header;
        layoutParams.endToStart = R.id.tv_jump;
        layoutParams.width = 0;
        layoutParams.leftMargin = UIUtils.getDimen(R.dimen.d08);
        mainTitleView.setLayoutParams(layoutParams);
        mainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getDimen(R.dimen.d26));

        jumpView.setText(R.string.all_opus);
        jumpView.setOnClickListener(view -> {
            // Without creator info the click only logs and does not navigate.
            if (creatorInfo == null) {
                QQLiveLog.i(TAG, "no creatorInfo");
                // create info 如果没有刻意不会跳转
            } else {
                // The live playback position is copied into the creator info before the listener
                // receives it, so the target screen gets the current position.
                setProgressToCreatorInfo();
                if (onJumpClickListener != null) {
                    onJumpClickListener.onJumpClick(creatorInfo);
                }
            }

            EventCollector.getInstance().onViewClicked(view);
        });

        headerView.setOnClickListener(view -> {
            if (creatorInfo == null) {
                QQLiveLog.i(TAG, "no creatorInfo");
                // create info 如果没有刻意不会跳转
            } else {
                setProgressToCreatorInfo();
                if (onHeaderClickListener != null) {
                    onHeaderClickListener.onHeaderClick(creatorInfo);
                }
            }

            EventCollector.getInstance().onViewClicked(view);
        });

        VideoReportUtils.setElementId(headerView, "head");
        VideoReportUtils.setElementId(jumpView, "all_works");
    }

    /**
     * The caller must ensure creatorInfo is non-null; both click handlers check it first.
     */
    private void setProgressToCreatorInfo() {
        if (liveDataGetter != null) {
            if (liveDataGetter.getLiveProgress() != null) {
                creatorInfo.setCurrentPosition(liveDataGetter.getLiveProgress().getValue());
            }
        }
    }

    private void initOnlyMainTitleView() {
        showView(mainTitleView, progressView);
        hideView(headerView, subTitleView, jumpView, favoriteView);

        // 调整主标题样式
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mainTitleView.getLayoutParams();
        // Aligns the title's bottom with the progress text and ends the title at the progress
        // text's start.
        layoutParams.bottomToBottom = R.id.tv_progress;
        layoutParams.endToStart = R.id.tv_progress;
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        layoutParams.bottomMargin = 0;
        mainTitleView.setLayoutParams(layoutParams);
        mainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getDimen(R.dimen.d26));
    }

    /**
     * A null or empty array does nothing, and null entries are skipped, so views that were not
     * found are ignored.
     */
    private void hideView(View... views) {
        if (views == null || views.length <= 0) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

    }

    private void showView(View... views) {
        if (views == null || views.length <= 0) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Kept in a field so that release removes the same observer instance that was registered; a
     * fresh method reference there would not match.
     */
    private final Observer<VideoInfo> onVideoInfoChanged = this::onVideoInfoChanged;

    private void onVideoInfoChanged(@Nullable VideoInfo info) {
        if (info == null) {
            return;
        }
        // Video info that arrives before setUIType is discarded rather than stored.
        if (uiType == null) {
            return;
        }
        videoInfo = info;
        QQLiveLog.d(TAG, "onVIdeoINfoChanged:" + uiType.name());
        switch (uiType) {
            case MAIN_TITLE_CONTROL_LAYER:
                setTitle(info.getTitle());
                break;
            case CREATOR_CONTROL_LAYER:
                // If the video has no creator, the avatar and title keep their previous values,
                // but the subtitle is still updated.
                this.creatorInfo = videoInfo.getCreatorInfo();
                if (creatorInfo != null) {
                    headerView.updateImageView(creatorInfo.getCreatorImageUrl(), 0);
                    setTitle(creatorInfo.getCreatorName());
                }
                setSubtitle(info.getSubTitle());
                break;
            case CREATOR_FEEDS_CONTROL_LAYER:
                setSubtitle(info.getSubTitle());
                break;
            case CONFIRM_MOBILE_PLAY_LAYER:
                setTitle(info.getTitle());
                setSubtitle(info.getSubTitle());
                break;
            case CONTROL_LAYER:
                setTitle(info.getTitle());
                setSubtitle(info.getSubTitle());
                onFavoriteStatusChanged(videoInfo.getFavoriteStatus());
            default:
                break;
        }
    }

    /**
     * Registered only for CONTROL_LAYER, so that the favorite state pushed by the player also
     * drives the button.
     */
    private final Observer<Integer> onFavoriteUiStateChanged = this::onFavoriteStatusChanged;

    /**
     * 更新收藏按钮：2 已收藏，3 未收藏，其他隐藏
     */
    private void onFavoriteStatusChanged(int status) {
        QQLiveLog.d(TAG, "onFavoriteChange:" + status);
        // The icon and text are looked up on every call, and the casts require these view types in
        // the included favorite layout.
        TXImageView favoriteIcon = (TXImageView) favoriteView.findViewById(R.id.iv_favorite_status);
        TitleTextView favoriteText = (TitleTextView) favoriteView.findViewById(R.id.tv_favorite_text);
        switch (status) {
            case 2:
                favoriteView.setVisibility(View.VISIBLE);
                favoriteIcon.setBackgroundResource(R.drawable.icon_favorite_checked);
                favoriteText.setText(Utils.getString(R.string.favorite_got));
                break;
            case 3:
                favoriteView.setVisibility(View.VISIBLE);
                favoriteIcon.setBackgroundResource(R.drawable.icon_favorite_normal);
                favoriteText.setText(Utils.getString(R.string.favorite));
                break;
            default:
                // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
                favoriteView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private final Observer<Long> onDurationChanged = this::onDurationChanged;
    private final Observer<Long> onProgressChanged = this::onProgressChanged;

    private String formatProgress(long currentProgress, long duration) {
        // The two times are formatted separately and joined with " / ", for example the current
        // position and the total length of the video.
        return TimeUtils.millionSecondsTohhMMSS(currentProgress) + " / " + TimeUtils.millionSecondsTohhMMSS(duration);
    }

    @Override
    public void release() {
        // Only the observers are removed and the getter reference is kept. Removing the favorite
        // observer when it was never added has no effect.
        if (liveDataGetter != null) {
            liveDataGetter.getLiveDuration().removeObserver(onDurationChanged);
            liveDataGetter.getLiveProgress().removeObserver(onProgressChanged);
            liveDataGetter.getLiveVideoInfo().removeObserver(onVideoInfoChanged);
            liveDataGetter.getLiveFavoriteUiState().removeObserver(onFavoriteUiStateChanged);
        }
    }

    @Override
    public float getExpectedBottomMargin() {
        // A fixed 16dp, converted to pixels with the application context.
        return UIUtils.dip2px(Config.getContext(), 16f);
    }

    @Override
    public void setLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
        QQLiveLog.d(TAG, "setLiveDataGetter");
        // observeForever is not tied to any lifecycle, so these observers stay active until
        // release. LiveData also delivers a value that is already set as soon as an observer is
        // registered.
        liveDataGetter.getLiveDuration().observeForever(onDurationChanged);
        liveDataGetter.getLiveProgress().observeForever(onProgressChanged);
        liveDataGetter.getLiveVideoInfo().observeForever(onVideoInfoChanged);
        // uiType is read at this moment, so calling setUIType(CONTROL_LAYER) afterwards never adds
        // this observer.
        if (PlayerLayerType.CONTROL_LAYER == uiType) {
            liveDataGetter.getLiveFavoriteUiState().observeForever(onFavoriteUiStateChanged);
        }
        // Stored after registration so that release and setProgressToCreatorInfo can reach the
        // same getter.
        this.liveDataGetter = liveDataGetter;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        if (progressView != null) {
            // The text is redrawn with the last progress value seen; it reads 0 until the first
            // progress update arrives.
            progressView.setText(formatProgress(currentProgress, this.duration));
        }
    }

    /**
     * 设置主标题
     */
    public void setTitle(@Nullable String title) {
        // A null title leaves the previous text in place.
        if (title != null) {
            if (mainTitleView != null) {
                mainTitleView.setText(title);
            }
        }
    }

    /**
     * 标题的小字
     */
    public void setSubtitle(@Nullable String subTitle) {
        // Same rule as setTitle: a null subtitle keeps the current text.
        if (subTitle != null) {
            if (subTitleView != null) {
                subTitleView.setText(subTitle);
            }
        }
    }

    private void onDurationChanged(long duration) {
        setDuration(duration);
    }

    private void onProgressChanged(Long progress) {
        setProgressView(progress.intValue());
    }

    // 更新当前播放进度文字
    private void setProgressView(long msec) {
        // Stored so that a later duration change redraws the text with this position.
        this.currentProgress = msec;
        if (progressView != null) {
            progressView.setText(formatProgress(currentProgress, duration));
        }
    }

    private void reportFavoriteData(int favoriteStatus) {
        // The event is reported against the favorite view with the params built for the new
        // status.
        Map<String, Object> params = generateFavoriteReportData(favoriteStatus);
        VideoReportUtils.manualReportEvent(false, favoriteView, "chase_play", params);
    }

    private Map<String, Object> generateFavoriteReportData(int favoriteStatus) {
        Map<String, Object> map = new HashMap<>(2);
        // Status 3 gives is_chase "0", and status 2 gives is_chase "1" plus chase_mode 0. Any
        // other status produces an empty map.
        if (favoriteStatus == 3) {
            map.put("is_chase", "0");
        } else if (favoriteStatus == 2) {
            map.put("is_chase", "1");
            map.put("chase_mode", 0);
        }
        return map;
    }
}
