/*
 * Top-left bar of the home page with three entries: an avatar that opens the personal center or
 * starts a login, a video library entry, and a favorites entry shown only while the
 * "toggle_favorite_entrance" switch is on. A login callback keeps the avatar in step with the
 * account, and a toggle listener reposts the favorites visibility update when the switch changes.
 * Both are registered during construction, removed on detach and registered again on a later
 * attach. Opening either page hides both guide animations attached through TopLeftGuideHelper.
 */
package com.tencent.submarine.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.facebook.common.internal.ImmutableList;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.R;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.beginners.TopLeftGuideHelper;
import com.tencent.submarine.business.account.AccountManager;
import com.tencent.submarine.business.account.wrapper.WXAccount;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.favorite.ui.FavoriteDialogHelper;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.tab.sdk.core.export.listener.ITabToggleInfoListener;

import java.util.HashMap;
import java.util.Map;

public class TopLeftView extends FrameLayout {
    private static final String TAG = "TopLeftView";

    private TXImageView mAvatar;
    private LottieAnimationView mPersonalCenterGuide;
    private LottieAnimationView mVideoHubGuide;
    private RelativeLayout mPersonalContainer;
    private RelativeLayout mLookingVideoContainer;

    private View mFavoriteContainer;
    /**
     * Avatar URL last handed to mAvatar. updateAvatar skips reloading when the account URL equals
     * it, and logout or expiry clear it so the next update loads again.
     */
    private String headUrl;
    /**
     * True while both listeners are registered, so onAttachedToWindow registers again only after a
     * detach and never doubles the registration made in initView.
     */
    private boolean mListenersRegistered;
    private final ITabToggleInfoListener mToggleInfoListener = toggleInfo -> {
        QQLiveLog.i(TAG, "mToggleInfoListener:" + toggleInfo);
        HandlerUtils.post(this::setFavoriteContainerVisibility);
    };

    public TopLeftView(@NonNull Context context) {
        this(context, null);
    }

    public TopLeftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopLeftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
        initReport();
    }

    private final LoginCallback mLoginCallback = new LoginCallback() {
        @Override
        public void onLogin(LoginType loginType, int errCode, String errMsg, int loginSubType) {
            super.onLogin(loginType, errCode, errMsg, loginSubType);
            // A failed login leaves the avatar and navigation unchanged.
            if (errCode != 0) {
                return;
            }
            updateAvatar();
            // 从个人中心入口发起的登录，成功后跳转个人中心
            if (loginSubType == 4) {
                // 4 is the subtype onAvatarClick passes to doLogin, so a login begun from the
                // avatar continues here to the personal center.
                doPersonalCenter(TopLeftView.this.getContext());
            }
        }

        @Override
        public void onLogout(LoginType loginType, int errCode) {
            super.onLogout(loginType, errCode);
            // The placeholder is set directly because updateAvatar returns early once logged out.
            // Clearing headUrl lets a later login reload even the same picture.
            mAvatar.updateImageView(R.drawable.personal_avatar);
            headUrl = null;
        }

        @Override
        public void onOverdue(LoginType loginType) {
            super.onOverdue(loginType);
            headUrl = null;
            if (mAvatar != null) {
                updateAvatar();
            }
        }

        @Override
        public void onRefresh(LoginType loginType, int errCode) {
            super.onRefresh(loginType, errCode);

            if (mAvatar != null) {
                // A refresh reloads the picture only if the account URL differs from headUrl.
                updateAvatar();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the flag is already true from initView, so this runs only after a
        // detach. It then also refreshes the avatar and the favorites visibility, which may have
        // changed while no listener was registered.
        if (!mListenersRegistered) {
            LoginServer.get().register(mLoginCallback);
            TabManagerHelper.addToggleInfoListener("toggle_favorite_entrance", mToggleInfoListener);
            mListenersRegistered = true;
            updateAvatar();
            HandlerUtils.post(this::setFavoriteContainerVisibility);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both registrations are made in the constructor and restored in onAttachedToWindow when
        // the view is reattached.
        LoginServer.get().unRegister(mLoginCallback);
        TabManagerHelper.removeToggleInfoListener("toggle_favorite_entrance", mToggleInfoListener);
        mListenersRegistered = false;
        super.onDetachedFromWindow();
    }

    private void initView(Context context) {
        inflate(context, R.layout.top_left_content_view, this);
        mAvatar = findViewById(R.id.personal_avatar);
        mPersonalContainer = findViewById(R.id.personal_container);
        mPersonalContainer.setOnClickListener(view -> {
            onAvatarClick(context);
            EventCollector.getInstance().onViewClicked(view);
        });
        updateAvatar();

        mLookingVideoContainer = findViewById(R.id.looking_video_container);
        mLookingVideoContainer.setOnClickListener(view -> {
            openVideoLibraryPage(context);
            EventCollector.getInstance().onViewClicked(view);
        });

        mPersonalCenterGuide = findViewById(R.id.personal_guide_ani);
        mPersonalCenterGuide.setRenderMode(RenderMode.SOFTWARE);
        mVideoHubGuide = findViewById(R.id.videohub_guide_ani);
        mVideoHubGuide.setRenderMode(RenderMode.SOFTWARE);
        mFavoriteContainer = findViewById(R.id.rl_favorite_container);
        mFavoriteContainer.setOnClickListener(view -> {
            onClickFavoriteContainer();
            EventCollector.getInstance().onViewClicked(view);
        });
        LoginServer.get().register(mLoginCallback);

        TopLeftGuideHelper.getInstance().attachGuideView(mPersonalCenterGuide, mVideoHubGuide);

        TabManagerHelper.addToggleInfoListener("toggle_favorite_entrance", mToggleInfoListener);
        mListenersRegistered = true;
        // Sets the initial visibility of the favorites entry from the current switch value.
        HandlerUtils.post(this::setFavoriteContainerVisibility);
    }

    @MainThread
    private void setFavoriteContainerVisibility() {
        boolean enabled = TabManagerHelper.isToggleOn("toggle_favorite_entrance");
        QQLiveLog.i(TAG, "setFavoriteContainerVisibility:" + enabled);
        // GONE rather than INVISIBLE, so the hidden entry takes no space in the layout.
        mFavoriteContainer.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * 点击收藏容器
     */
    public void onClickFavoriteContainer() {
        // Without a login, a WX-only login dialog is shown and showFavoriteView is passed as the
        // action to run afterwards. A logged-in user gets the dialog at once.
        boolean isLogin = LoginServer.get().isLogin();
        if (!isLogin) {
            // 未登录
            LoginServer.get().doActionAfterLogin(LifeCycleModule.getTopStackActivity(),
                    ImmutableList.of(LoginType.WX),
                    "home_page",
                    10,
                    LoginPageType.DIALOG,
                    this::showFavoriteView);
            return;
        }
        showFavoriteView();
    }

    /**
     * 展示收藏分类框
     */
    private void showFavoriteView() {
        ImageView arrowView = findViewById(R.id.iv_favorite_arrow);
        // The arrow shows the pull-up icon while the dialog is open. The dismiss listener
        // dismisses the dialog and then posts the switch back to the dropdown icon.
        arrowView.setBackground(getResources().getDrawable(R.drawable.icon_favorite_pullup));
        FavoriteDialogHelper favoriteDialogHelper = new FavoriteDialogHelper(this);
        favoriteDialogHelper.setOnDismissListener(dialog -> {
            dialog.dismiss();
            HandlerUtils.post(() -> {
                Drawable dropdownDrawable = getResources().getDrawable(R.drawable.icon_favorite_dropdown);
                arrowView.setBackground(dropdownDrawable);
            });
        });
        favoriteDialogHelper.showFavoriteDialog(getContext());
    }

    private void onAvatarClick(Context context) {

        // Debug builds skip login entirely and open the personal center after a toast.
        if (Config.isDebug()) {
            // 测试机可能没有微信，Debug下直接跳个人中心
            ToastHelper.showShortToast(getContext(), "怕测试机没有微信，Debug下就直接跳个人中心了");
            doPersonalCenter(context);
            return;
        }

        // 是否已经登录
        if (LoginServer.get().isLogin()) {
            doPersonalCenter(context);
        } else {
            // The Activity cast requires this view's context to be an Activity.
            LoginServer.get().doLogin((Activity) getContext(), "home_page", 4);
        }
    }

    private void doPersonalCenter(Context context) {
        Action action = new Action();
        // The page is addressed by a route path turned into a URL, then dispatched through
        // ActionUtils.doAction.
        action.url = ActionUtils.createUrlBuilderByPath("PersonalCenter").getUrl();

        ActionUtils.doAction(context, action);

        // Both guide animations are hidden, not only the one for this entry.
        hideAllGuideView();
    }

    private void openVideoLibraryPage(Context context) {
        Action action = new Action();
        action.url = ActionUtils.createUrlBuilderByPath("VideoHub").getUrl();

        ActionUtils.doAction(context, action);

        hideAllGuideView();
    }

    private void hideAllGuideView() {
        TopLeftGuideHelper.getInstance().hideGuideView(mPersonalCenterGuide);
        TopLeftGuideHelper.getInstance().hideGuideView(mVideoHubGuide);
    }

    /**
     * 更新头像相关信息
     */
    private void updateAvatar() {
        WXAccount account = AccountManager.getInstance().getWXAccount();

        // Nothing changes when logged out or without a WX account, so the current picture stays
        // until onLogout resets it.
        if (!LoginServer.get().isLogin() || account == null) {
            return;
        }

        String url = account.getHeadImgUrl();
        if (TextUtils.isEmpty(url)) {
            QQLiveLog.i(TAG, "updateAvatar() url is null");
            return;
        }

        // For example, a refresh returning the URL already stored in headUrl stops here and starts
        // no new image load.
        if (headUrl != null && headUrl.equals(url)) {
            return;
        }
        // headUrl is recorded before the posted update runs, so a second call with the same URL in
        // between is skipped too.
        headUrl = url;

        // 更新头像
        HandlerUtils.post(() -> {
            mAvatar.setImageShape(TXImageView.TXImageShape.Circle);
            mAvatar.updateImageView(url, R.drawable.personal_avatar);
        });
    }

    private void initReport() {
        // Each container gets a report id, cleared parameters, no exposure reporting and reporting
        // of every click.
        VideoReportUtils.setElementId(mPersonalContainer, "personal_center");
        VideoReportUtils.resetElementParams(mPersonalContainer);
        VideoReportUtils.setElementExposureReportNone(mPersonalContainer);
        VideoReportUtils.setElementClickReportAll(mPersonalContainer);

        VideoReportUtils.setElementId(mLookingVideoContainer, "find_vid");
        VideoReportUtils.resetElementParams(mLookingVideoContainer);
        VideoReportUtils.setElementExposureReportNone(mLookingVideoContainer);
        VideoReportUtils.setElementClickReportAll(mLookingVideoContainer);

        VideoReportUtils.setElementId(mFavoriteContainer, "chase");
        VideoReportUtils.resetElementParams(mFavoriteContainer);
        VideoReportUtils.setElementExposureReportNone(mFavoriteContainer);
        // Only the favorites entry carries a parameter. It is attached after resetElementParams,
        // so the reset does not clear it.
        Map<String, Object> params = new HashMap<>(1);
        params.put("entrance_status", "1");
        VideoReportUtils.setElementParams(mFavoriteContainer, params);
        VideoReportUtils.setElementClickReportAll(mFavoriteContainer);
    }
}
