/*
 * Shows a favorite button, made of an icon and a title, together with a short-lived tips text.
 * updateFavoriteStatus picks the icon and wording from the status and the favorite type, hides the
 * whole view for a missing info or type 0, and attaches report parameters. When the UI status has
 * changed, it calls showFavoriteTips. That method checks the tips object from the optional
 * provider, posts the text to the main thread, reports that it was shown and schedules hideTips.
 * The optional player is told to move to INIT_CONTROL_BAR whenever tips appear.
 */
package com.tencent.submarine.android.component.playerwithui.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.view.common.TitleTextView;
import com.tencent.submarine.business.report.ReportHelper;

import cw.DrawableResources;
import cw.IdResources;
import cw.LayoutResources;
import cw.StringResources;

import dw.PlayerController;

import java.util.HashMap;
import java.util.Map;

import kw.FavoriteTipsProvider;
import kw.FavoriteTips;

import vv.FavoriteInfo;

import vy.Logger;

import wq.ResourceHelper;
import wq.MainThreadRunner;

public class PlayerFavoriteView extends ConstraintLayout {

    public TXImageView favoriteIcon;
    public TitleTextView favoriteTitle;
    public final TextView tipsView;

    @Nullable
    public PlayerController player;

    @Nullable
    public FavoriteTipsProvider favoriteTipsProvider;

    public PlayerFavoriteView(Context context) {
        this(context, null);
    }

    public PlayerFavoriteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerFavoriteView(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, LayoutResources.player_favorite_view, this);

        favoriteIcon = findViewById(IdResources.favorite_icon);
        favoriteTitle = findViewById(IdResources.favorite_title);
        tipsView = findViewById(IdResources.favorite_tips);

        ReportHelper.setElementId(this, "button");
    }

    /**
     * 收藏状态更新的回调方法
     *
     * @param status     新的收藏状态
     */
    public void updateFavoriteStatus(int status, @Nullable FavoriteInfo favoriteInfo,
                                     boolean isUiStatusChanged) {
        // Returns early when the layout lacks the icon or title views.
        if (favoriteIcon == null || favoriteTitle == null) {
            Logger.error("PlayerFavoriteView", "onFavoriteStatusChange params invalid " +
                    (favoriteIcon == null));
            return;
        }

        Logger.info("PlayerFavoriteView", "onFavoriteStatusChange:" + status
                + ", cid: " + (favoriteInfo != null ? favoriteInfo.getCid() : "")
                + ", vid: " + (favoriteInfo != null ? favoriteInfo.getVid() : "")
                + ", title: " + (favoriteInfo != null ? favoriteInfo.getTitle() : "")
                + ", isUiStatusChanged: " + isUiStatusChanged
                + ", favoriteType: " + (favoriteInfo != null ? favoriteInfo.getFavoriteType() : ""));
        // With no info or a favorite type of 0, the view becomes INVISIBLE, so it still takes up
        // its layout space.
        if (favoriteInfo == null || favoriteInfo.getFavoriteType() == 0) {
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);
        int type = favoriteInfo.getFavoriteType();
        FavoriteTips favoriteTips = favoriteTipsProvider == null ? null : favoriteTipsProvider.getFavoriteTips(type);
        // Tips count only if the provider exists, returns tips for this type, and those tips
        // report themselves enabled.
        boolean tipsEnable = favoriteTips != null && favoriteTips.isEnabled();

        switch (status) {
            case 2:
                favoriteIcon.setBackgroundResource(DrawableResources.ic_favorited);
                // Example: status 2 with type 3 and tips enabled shows favorite_appointment; type
                // 3 without tips, or any other type, shows favorite_added.
                int strId = type == 3 && tipsEnable ? StringResources.favorite_appointment : StringResources.favorite_added;
                favoriteTitle.setText(ResourceHelper.getString(strId));
                break;
            case 3:
                favoriteIcon.setBackgroundResource(DrawableResources.ic_not_favorited);
                int strIdFavorite = type == 3 && tipsEnable ? StringResources.favorite_appointment : StringResources.favorite_add;
                favoriteTitle.setText(ResourceHelper.getString(strIdFavorite));
                break;
            default:
                // For any status other than 2 or 3, the icon and text are left unchanged and the
                // view is hidden.
                setVisibility(View.INVISIBLE);
                break;
        }

        // Tips are shown only on a real UI status change, not on a plain refresh.
        if (isUiStatusChanged) {
            showFavoriteTips(favoriteInfo);
        }

        // The report title depends on the same status, type and tips flag as the displayed text.
        ReportHelper.setElementParams(this, buildReportParams(status, type, tipsEnable));
    }

    public void showFavoriteTips(FavoriteInfo favoriteInfo) {
        if (favoriteInfo == null) {
            return;
        }
        int type = favoriteInfo.getFavoriteType();
        FavoriteTips favoriteTips = favoriteTipsProvider == null ? null : favoriteTipsProvider.getFavoriteTips(type);
        boolean tipsEnable = favoriteTips != null && favoriteTips.isEnabled();
        // canShow is checked per cid, so the tips object decides whether this content has already
        // had its tips.
        if (!tipsEnable || !favoriteTips.canShow(favoriteInfo.getCid())) {
            Logger.info("PlayerFavoriteView", "showFavoriteTips favoriteTipsShowCallback " + (favoriteTips == null));
            return;
        }

        // A check status of 2 suppresses the tips.
        if (favoriteInfo.getCheckStatus() == 2) {
            Logger.info("PlayerFavoriteView", "showFavoriteTips has checked");
            return;
        }

        final CharSequence text = favoriteTips.getTipsText();
        if (TextUtils.isEmpty(text)) {
            Logger.info("PlayerFavoriteView", "showFavoriteTips tips text empty");
            return;
        }

        // Only the text display is posted. onTipsShown and the hide timer start right away on the
        // calling thread.
        MainThreadRunner.post(() -> showTipsText(text));

        Logger.info("PlayerFavoriteView", "showFavoriteTips");
        favoriteTips.onTipsShown(favoriteInfo);
        hideTipsDelayed(favoriteTips.getShowDuration());
    }

    public void setFavoriteTipsShowCallback(@NonNull FavoriteTipsProvider favoriteTipsProvider) {
        this.favoriteTipsProvider = favoriteTipsProvider;
    }

    public void setPlayer(@NonNull PlayerController player) {
        this.player = player;
    }

    public final Map<String, Object> buildReportParams(int status, int type, boolean tipsEnable) {
        // Holds at most one entry. Example: status 3 with type 1 gives title "chase"; status 3
        // with type 3 but tips disabled, or type 2, gives an empty map.
        Map<String, Object> params = new HashMap<>(1);
        if (status == 3) {
            if (type == 1) {
                params.put("title", "chase");
            } else if (tipsEnable && type == 3) {
                params.put("title", "reserve");
            }
        } else if (status == 2) {
            if (type == 1) {
                params.put("title", "cancel_chase");
            } else if (tipsEnable && type == 3) {
                params.put("title", "cancel_reserve");
            }
        }
        return params;
    }

    public void hideTipsDelayed(long delay) {
        // Runs hideTips on the main thread after the tips' own show duration.
        MainThreadRunner.postDelayed(this::hideTips, delay);
    }

    private void showTipsText(CharSequence text) {
        if (player != null) {
            // Moves the player UI to INIT_CONTROL_BAR before the text becomes visible.
            player.updateUiState(PlayerUiState.INIT_CONTROL_BAR);
        }
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(text);
    }

    private void hideTips() {
        tipsView.setVisibility(View.GONE);
    }
}
