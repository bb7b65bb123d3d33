/*
 * Wraps an existing RelativeLayout holding a title, subtitle, progress text and a favorite button,
 * and keeps them in step with the player's LiveData. setLiveDataGetter subscribes to duration,
 * progress, video info and favorite UI state with observeForever; release removes those observers,
 * but only after a getter has been stored. Duration and progress are cached so that either update
 * redraws the whole "progress / duration" text. A favorite click builds an add or cancel request
 * from the current VideoInfo and hands it to an outside listener, whose callback updates the icon
 * and the stored status on the handler thread.
 */
package com.tencent.submarine.android.component.playerwithui.view;

import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.player.business.favorite.FavoriteOperation;
import com.tencent.submarine.android.component.player.business.favorite.FavoriteOperationInfo;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.layer.listener.OnFavoriteClickListener;
import com.tencent.submarine.basic.basicapi.helper.FontHelper;
import com.tencent.submarine.basic.basicapi.utils.TimeUtils;

public class ControlTitleRow {

    @NonNull
    private final RelativeLayout rootView;

    @Nullable
    private TextView mainTitle;
    @Nullable
    private TextView subTitle;
    @Nullable
    private TextView progress;
    private TextView favoriteText;
    private TXImageView favoriteStatus;
    private View favoriteContainer;
    /**
     * When null, a favorite click sends no request and only reports the click event.
     */
    private OnFavoriteClickListener outFavoriteClickListener;

    @Nullable
    private PlayerStatusLiveDataGetter liveDataGetter;
    private VideoInfo videoInfo;
    /**
     * Observers are kept as final fields so release can remove the exact instances that were
     * registered.
     */
    private final Observer<VideoInfo> onVideoInfoChanged = this::onVideoInfoChanged;
    /**
     * Both values are cached so that setDuration and setProgress can each redraw the full text
     * from the latest pair.
     */
    private long currentProgress = 0;
    private long duration = 0;
    private final Observer<Long> onDurationChanged = this::onDurationChanged;
    private final Observer<Long> onProgressChanged = this::onProgressChanged;
    private final Observer<Integer> onFavoriteUiStateChanged = this::onFavoriteStatusChanged;
    /**
     * With no videoInfo, no request is built, but the click is still reported.
     */
    private final View.OnClickListener onFavoriteClickListener = v -> {
        if (videoInfo != null) {
            FavoriteOperationInfo favoriteInfo = new FavoriteOperationInfo();
            // status 3: not yet favorited
            if (videoInfo.getFavoriteStatus() == 3) {
                favoriteInfo.setOperation(FavoriteOperation.FAVORITE_ADD);
            } else {
                favoriteInfo.setOperation(FavoriteOperation.FAVORITE_CANCEL);
            }
            favoriteInfo.setCid(videoInfo.getCid());
            favoriteInfo.setLid(videoInfo.getLid());
            favoriteInfo.setVid(videoInfo.getVid());
            favoriteInfo.setCollectionId(videoInfo.getCollectionId());
            if (outFavoriteClickListener != null) {
                // The result is posted through HandlerUtils and applied only if the current
                // videoInfo still has the same keyId. That way, a reply that arrives after the
                // video changed leaves the new video's button alone.
                outFavoriteClickListener.onFavoriteClick(favoriteInfo, (keyId, errorCode, errMsg, favoriteStatus) -> HandlerUtils.post(() -> {
                    if (videoInfo != null && Utils.equals(keyId, videoInfo.getKeyId())) {
                        onFavoriteStatusChanged(favoriteStatus);
                        videoInfo.setFavoriteStatus(favoriteStatus);
                    }
                }), videoInfo.getFavoriteObjectType(), true);
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    };

    public ControlTitleRow(@NonNull RelativeLayout root) {
        this.rootView = root;
        // Views are looked up in the constructor, so the setters can use them right away.
        initView();
    }

    public void release() {
        if (liveDataGetter != null) {
            liveDataGetter.getLiveDuration().removeObserver(onDurationChanged);
            liveDataGetter.getLiveProgress().removeObserver(onProgressChanged);
            liveDataGetter.getLiveVideoInfo().removeObserver(onVideoInfoChanged);
            liveDataGetter.getLiveFavoriteUiState().removeObserver(onFavoriteUiStateChanged);
        }
    }


    public void setLiveDataGetter(@NonNull PlayerStatusLiveDataGetter getter) {
        getter.getLiveDuration().observeForever(onDurationChanged);
        getter.getLiveProgress().observeForever(onProgressChanged);
        getter.getLiveVideoInfo().observeForever(onVideoInfoChanged);
        getter.getLiveFavoriteUiState().observeForever(onFavoriteUiStateChanged);
        // Stored only after subscribing; release uses this reference to remove the observers.
        liveDataGetter = getter;
    }

    public void setDuration(long newDuration) {
        duration = newDuration;
        if (progress != null) {
            progress.setText(formatProgress(currentProgress, duration));
        }
    }

    public void setTitle(@Nullable String title) {
        // A null title leaves the previous text in place rather than clearing it.
        if (title != null && mainTitle != null) {
            mainTitle.setText(title);
        }
    }

    public void setSubtitle(@Nullable String subtitle) {
        if (subtitle != null && subTitle != null) {
            subTitle.setText(subtitle);
        }
    }

    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    private void initView() {
        mainTitle = rootView.findViewById(R.id.controller_main_title);
        subTitle = rootView.findViewById(R.id.controller_sub_title);
        progress = rootView.findViewById(R.id.controller_progress_text);
        favoriteContainer = rootView.findViewById(R.id.cl_layout_favorite);
        favoriteStatus = rootView.findViewById(R.id.iv_favorite_status);
        favoriteText = rootView.findViewById(R.id.tv_favorite_text);
        favoriteContainer.setOnClickListener(onFavoriteClickListener);

        if (mainTitle != null) {
            // Only the main title gets the asset font; if loading returns null, the default
            // typeface stays.
            Typeface typeface = FontHelper.createFontFromAsset(rootView.getContext().getAssets(), FontHelper.FontName.FZCYSJW);
            if (typeface != null) {
                mainTitle.setTypeface(typeface);
            }
        }
    }

    private void onDurationChanged(long newDuration) {
        setDuration(newDuration);
    }

    private void onProgressChanged(Long progress) {
        setProgress(progress.intValue());
    }

    private void setProgress(long newProgress) {
        currentProgress = newProgress;
        if (progress != null) {
            progress.setText(formatProgress(currentProgress, duration));
        }
    }

    private void onVideoInfoChanged(@Nullable VideoInfo newVideoInfo) {
        videoInfo = newVideoInfo;
        // A null info is stored, so later favorite clicks send nothing, but the title, subtitle
        // and favorite views keep their last content.
        if (videoInfo == null) {
            return;
        }
        setTitle(videoInfo.getTitle());
        setSubtitle(videoInfo.getSubTitle());
        onFavoriteStatusChanged(videoInfo.getFavoriteStatus());
    }

    private void onFavoriteStatusChanged(int newStatus) {
        if (favoriteContainer == null || favoriteStatus == null) {
            return;
        }
        // Status 3 shows the normal icon, status 2 the checked icon, and any other value hides the
        // whole favorite container.
        switch (newStatus) {
            case 3:
                favoriteContainer.setVisibility(View.VISIBLE);
                favoriteStatus.setBackgroundResource(R.drawable.icon_favorite_normal);
                favoriteText.setText(Utils.getString(R.string.favorite));
                break;

            case 2:
                favoriteContainer.setVisibility(View.VISIBLE);
                favoriteStatus.setBackgroundResource(R.drawable.icon_favorite_checked);
                favoriteText.setText(Utils.getString(R.string.favorite_got));
                break;

            default:
                favoriteContainer.setVisibility(View.GONE);
                break;
        }
    }

    private static String formatProgress(long progress, long duration) {
        // Both parts go through the same TimeUtils formatter and are joined as "progress /
        // duration".
        return TimeUtils.millionSecondsTohhMMSS(progress) + " / " + TimeUtils.millionSecondsTohhMMSS(duration);
    }

    public void hideTitle() {
        if (mainTitle != null) {
            mainTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Passing null turns off favorite requests.
     */
    public void setFavoriteClickListener(@Nullable OnFavoriteClickListener listener) {
        outFavoriteClickListener = listener;
    }
}
