/*
 * Shows a tab welfare entrance holding a gold-coin widget and a red-envelope widget, and switches
 * which one is visible by login state and a remote config value. Every IGoldCoin call is forwarded
 * to the gold-coin widget and is skipped if that widget was not found in the inflated layout. A
 * login callback, registered while the view is attached, switches to gold coin after a successful
 * login and re-reads the config after logout. The constructor only inflates and finds the widgets;
 * the style is first chosen when showStyleByRemoteConfig or the login callback runs.
 */
package com.tencent.submarine.promotionevents.entrance;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.promotionevents.redenvelope.ui.widget.RedEnvelopeLoginEntranceLayout;
import com.tencent.submarine.promotionevents.reward.GoldCoinCircleView;
import com.tencent.submarine.promotionevents.reward.GoldCoinLayout;
import com.tencent.submarine.promotionevents.reward.IGoldCoin;

/**
 * 点Tab显示的福利入口(包含登录和未登录两种)
 */
public class WelfareLoginEntranceLayout extends ConstraintLayout implements IGoldCoin {

    private static final String TAG = "WelfareLoginEntranceLayout";

    private GoldCoinLayout goldCoinLayout;
    private RedEnvelopeLoginEntranceLayout redEnvelopeLayout;
    /**
     * Kept as one final instance so that the same object is passed to both register and
     * unRegister.
     */
    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLogin(final LoginType loginType, final int status, final String info, final int stage) {
            super.onLogin(loginType, status, info, stage);

            // status 为 0 表示登录成功
            if (status == 0) {
                // Posted through HandlerUtils, so the visibility switch runs later rather than
                // inside the login callback itself.
                HandlerUtils.post(() -> switchLoginWidgetStyle(true));
            }
        }

        @Override
        public void onLogout(final LoginType loginType, final int status) {
            super.onLogout(loginType, status);
            // After logout the user is no longer logged in, so the config decides again which
            // entrance to show.
            HandlerUtils.post(WelfareLoginEntranceLayout.this::showStyleByRemoteConfig);
        }
    };

    public WelfareLoginEntranceLayout(final Context context) {
        // Chains through the two-argument constructor to the three-argument one with defStyleAttr
        // 0, so every constructor inflates the layout and looks up the widgets.
        this(context, null);
    }

    public WelfareLoginEntranceLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before initView, because the widgets looked up there only exist once
        // the layout has been added to this view.
        inflate(context, R.layout.layout_welfare_entrance, this);
        initView();
    }

    public WelfareLoginEntranceLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        goldCoinLayout = findViewById(R.id.goldcoin_entrance_widget);
        redEnvelopeLayout = findViewById(R.id.redenvelope_entrance_widget);
    }


    /**
     * 结合配置和登录情况设置widget样式
     */
    public void showStyleByRemoteConfig() {
        // Logged-in users always get the gold-coin entrance, whatever the config says.
        if (LoginServer.get().isLogin()) {
            switchLoginWidgetStyle(true);
            return;
        }
        // Example: a config value of 0 shows the gold-coin entrance, while 1 or any other value
        // shows the red-envelope entrance.
        int isGoldCoinStyle = TabManagerHelper.getConfigInt("login_entrance_abtest");
        QQLiveLog.i(TAG, "tabConfigValue:" + isGoldCoinStyle);
        // 未登录时：配置为0展示金币福利，否则展示现金福利
        switchLoginWidgetStyle(isGoldCoinStyle == 0);
    }

    /**
     * 切换金币/红包入口样式
     *
     * @param isGoldCoinStyle true 展示金币入口，false 展示红包入口
     */
    final void switchLoginWidgetStyle(boolean isGoldCoinStyle) {
        // Only the hidden red-envelope widget has its tick stopped. The gold-coin widget's
        // animations are controlled through the IGoldCoin calls instead.
        if (isGoldCoinStyle) {
            goldCoinLayout.setVisibility(VISIBLE);
            redEnvelopeLayout.setVisibility(GONE);
            redEnvelopeLayout.stopTick();
        } else {
            goldCoinLayout.setVisibility(GONE);
            redEnvelopeLayout.setVisibility(VISIBLE);
            // Starting the tick is posted, so it runs after this call has already changed the
            // visibilities.
            HandlerUtils.post(() -> redEnvelopeLayout.startTick());
        }
    }

    /**
     * This and each IGoldCoin override below forward to the gold-coin widget and do nothing when
     * it is null. In that case isGoldCoinNoticeStatic returns false.
     */
    @Override
    public void setMaxWidth(final float maxWidth) {
        if (goldCoinLayout != null) {
            goldCoinLayout.setMaxWidth(maxWidth);
        }
    }

    @Override
    public void showGoldCoinCircle() {
        if (goldCoinLayout != null) {
            goldCoinLayout.showGoldCoinCircle();
        }
    }

    @Override
    public void hideGoldCoinCircle() {
        if (goldCoinLayout != null) {
            goldCoinLayout.hideGoldCoinCircle();
        }
    }

    @Override
    public void setCircleTime(final float sliceTime) {
        if (goldCoinLayout != null) {
            goldCoinLayout.setCircleTime(sliceTime);
        }
    }

    @Override
    public void startCircle() {
        if (goldCoinLayout != null) {
            goldCoinLayout.startCircle();
        }
    }

    @Override
    public void startCircle(final float sliceTime) {
        if (goldCoinLayout != null) {
            goldCoinLayout.startCircle(sliceTime);
        }
    }

    @Override
    public void stopCircle() {
        if (goldCoinLayout != null) {
            goldCoinLayout.stopCircle();
        }
    }

    @Override
    public void showPrepareAnim() {
        if (goldCoinLayout != null) {
            goldCoinLayout.showPrepareAnim();
        }
    }

    @Override
    public void showCompleteAnim() {
        if (goldCoinLayout != null) {
            goldCoinLayout.showCompleteAnim();
        }
    }

    @Override
    public void showFinishAnim(final String text) {
        if (goldCoinLayout != null) {
            goldCoinLayout.showFinishAnim(text);
        }
    }

    @Override
    public void showFinishAnim(final String text, final long finishTime) {
        if (goldCoinLayout != null) {
            goldCoinLayout.showFinishAnim(text, finishTime);
        }
    }

    @Override
    public void setOnGoldCoinListener(final GoldCoinCircleView.OnGoldCoinCircleViewListener listener) {
        if (goldCoinLayout != null) {
            goldCoinLayout.setOnGoldCoinListener(listener);
        }
    }

    @Override
    public void circlePause() {
        if (goldCoinLayout != null) {
            goldCoinLayout.circlePause();
        }
    }

    @Override
    public void circleResume() {
        if (goldCoinLayout != null) {
            goldCoinLayout.circleResume();
        }
    }

    @Override
    public void showGoldLogin(final String text) {
        if (goldCoinLayout != null) {
            goldCoinLayout.showGoldLogin(text);
        }
    }

    @Override
    public void showGoldLogin(final String name, final Drawable drawable) {
        if (goldCoinLayout != null) {
            goldCoinLayout.showGoldLogin(name, drawable);
        }
    }

    @Override
    public void hideGoldLogin() {
        if (goldCoinLayout != null) {
            goldCoinLayout.hideGoldLogin();
        }
    }

    @Override
    public void showGoldCoinNotice(final String text, final long delay) {
        if (goldCoinLayout != null) {
            // The shorter overload always passes false for isStatic, so its notice is never
            // static.
            goldCoinLayout.showGoldCoinNotice(text, false, delay);
        }
    }

    @Override
    public void showGoldCoinNotice(final String text, final boolean isStatic, final long delay) {
        if (goldCoinLayout != null) {
            goldCoinLayout.showGoldCoinNotice(text, isStatic, delay);
        }
    }

    @Override
    public void hideGoldCoinNotice() {
        if (goldCoinLayout != null) {
            goldCoinLayout.hideGoldCoinNotice();
        }
    }

    @Override
    public boolean isGoldCoinNoticeStatic() {
        if (goldCoinLayout != null) {
            return goldCoinLayout.isGoldCoinNoticeStatic();
        }
        return false;
    }

    /**
     * Clicks are attached to the gold-coin widget, not to this container. Taps on the red-envelope
     * widget need setRedEnvelopeWidgetClickListener instead.
     */
    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        if (goldCoinLayout != null) {
            goldCoinLayout.setOnClickListener(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here pairs with removal in onDetachedFromWindow, so the callback only
        // receives login events while the view is attached to a window.
        LoginServer.get().register(loginCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LoginServer.get().unRegister(loginCallback);
    }

    /**
     * 给红包入口添加点击事件
     */
    public void setRedEnvelopeWidgetClickListener(@Nullable final OnClickListener clickListener) {
        if (redEnvelopeLayout != null) {
            redEnvelopeLayout.setWidgetOnClickListener(clickListener);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Exposure is reported only when this view's own visibility becomes VISIBLE, not when the
        // change comes from an ancestor.
        if (changedView == this && visibility == View.VISIBLE) {
            VideoReportUtils.traverseExposure();
        }
    }

}
