/*
 * Shows a full-screen login prompt in which the WeChat login button starts a login only when the
 * stored protocol-agreement flag is true; otherwise it reveals a hint bubble under the checkbox
 * and hides it again after a delay. Tapping the checkbox, its tip row or the bubble all lead to
 * one toggle that flips the persisted flag, swaps the checkbox icon, plays or pauses the login
 * animation and records the agreement status for reporting. The constructor inflates the layout
 * and wires the views before setting reporting ids, then registers a login callback that onDismiss
 * removes. A cancelled WeChat login closes this dialog and shows the RetainDialog built during
 * setup. The title comes from the custom title, or from the source code when that is empty.
 */
package com.tencent.submarine.business.loginimpl.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.component.ui.BaseDialog;
import com.tencent.submarine.basic.component.ui.bubbleview.BubbleFrameLayout;
import com.tencent.submarine.basic.component.ui.bubbleview.BubbleUtils;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.framework.utils.DialogUtils;
import com.tencent.submarine.business.loginimpl.LoginObserver;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.R;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.business.proxy.IBusinessData;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.route.ActionUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginDialog extends BaseDialog implements DialogInterface.OnDismissListener{

    //点击微信登录未勾选协议时，气泡显示5s后隐藏
    private static final long DELAY_HIDE = 5000;

    /**
     * Created only inside a task posted after layout, so it stays null until that task runs; every
     * use checks it for null.
     */
    private BubbleFrameLayout bubbleView;

    private View mCloseView;

    private TextView mPrivateProtocolTextView;
    private TextView mUserProtocolTextView;
    //控制选中状态的widget
    private ImageView mCheckedView;
    private LottieAnimationView mWXLoginView;

    /**
     * Created in initView and shown by the login callback when a WeChat login is cancelled.
     */
    private RetainDialog mRetainDialog;

    private ILoginView mLoginView;
    /**
     * Holds only the agreement_status key, which is overwritten on every checkbox change.
     */
    private Map<String, Object> reportMap = new HashMap<>(1);
    /**
     * Lets reportPrivacyBtn skip the call made while initView draws the starting icon.
     */
    private boolean firstReport = true;
    private String customTitle;
    /**
     * Chooses the default title in chooseLoginTitle: 4, 5 and 6 have their own strings, and any
     * other value uses the generic one.
     */
    private int source;
    // region window
    private final Window window;
    private View mRootView;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoginDialog(Activity context, ILoginView loginView, int source, String customTitle) {
        super(context, R.style.ResFullScreenDialogFadeInFadeOut);
        this.customTitle = customTitle;
        this.source = source;
        mLoginView = loginView;
        window = getWindow();
        mRootView = View.inflate(mContext, R.layout.loginimpl_module_login_dialog, null);
        // Without a window nothing is set as content, no view is wired and no login callback is
        // registered.
        if (window == null) {
            return;
        }
        window.setContentView(mRootView);
        window.setBackgroundDrawableResource(R.color.transparent);
        final LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setAttributes(layoutParams);
        setCancelable(true);
        initView();
        initReport();
        setOnDismissListener(this);
        // Paired with unRegister in onDismiss, so the callback is active only until the dialog is
        // dismissed.
        LoginServer.get().register(loginCallback);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        //获得控件
        mCheckedView = mRootView.findViewById(R.id.private_confirm_icon);
        mWXLoginView = mRootView.findViewById(R.id.wx_layout);
        mRetainDialog = new RetainDialog(mContext);

        // Draws the starting icon from the stored flag; mWXLoginView is looked up first so that
        // the animation state matches the flag.
        updateCheckedImage(BusinessConfigKV.KV_LOGIN_DIALOG_USER_PROTOCOL.get());
        //设置选项点击逻辑
        LinearLayout privateConfirmTip = mRootView.findViewById(R.id.private_confirm_tip);
        ConstraintLayout loginDialogLayout = mRootView.findViewById(R.id.login_dialog);
        // Reads the persisted flag, stores its inverse and redraws from that same inverse; for
        // example, a stored false becomes true, the icon turns filled, the animation plays and the
        // bubble is hidden.
        View.OnClickListener onClickListener = v -> {
            boolean isPrivacyChecked = BusinessConfigKV.KV_LOGIN_DIALOG_USER_PROTOCOL.get();
            BusinessConfigKV.KV_LOGIN_DIALOG_USER_PROTOCOL.putSafely(!isPrivacyChecked);
            updateCheckedImage(!isPrivacyChecked);
            EventCollector.getInstance().onViewClicked(v);
        };
        // The tip row forwards to mCheckedView.performClick instead of toggling itself, so the
        // toggle logic lives in one place.
        privateConfirmTip.setOnClickListener(clickCheckListener);
        // Posted so that the checkbox has been measured: the bubble anchors at half its width and
        // sits below its height plus 4.8dp.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                bubbleView = BubbleUtils.showBubbleToView(mContext,
                        StringUtils.getString(R.string.loginimpl_module_login_dialog_bubble_content),
                        mCheckedView, BubbleFrameLayout.BubbleOrientation.TOP, mCheckedView.getWidth() / 2, mCheckedView.getHeight() + (int) UIUtils.dip2px(mContext, 4.8f));
                bubbleView.setOnClickListener(clickCheckListener);
            }
        });
        mCheckedView.setOnClickListener(onClickListener);

        //设置服务协议点击逻辑
        mUserProtocolTextView = mRootView.findViewById(R.id.login_tip_user_protocol);
        // Opens the service agreement in the in-app web page; when no IBusinessData proxy is
        // available, the tap is only reported.
        mUserProtocolTextView.setOnClickListener(v -> {
            IBusinessData businessData = ProxyContainer.get(IBusinessData.class);
            if (businessData != null) {
                doAction(businessData.getServiceUrl());
            }
            EventCollector.getInstance().onViewClicked(v);
        });

        //设置隐私协议点击逻辑
        mPrivateProtocolTextView = mRootView.findViewById(R.id.login_tip_private_protocol);
        mPrivateProtocolTextView.setOnClickListener(v -> {
            IBusinessData businessData = ProxyContainer.get(IBusinessData.class);
            if (businessData != null) {
                doAction(businessData.getPrivacyUrl());
            }
            EventCollector.getInstance().onViewClicked(v);
        });

        //设置微信登录点击逻辑
        mWXLoginView.setOnClickListener(view -> {
            // Without agreement, this shows the bubble, reports a prompt event and reschedules the
            // hide so that it happens 5 seconds after the latest tap.
            if (!BusinessConfigKV.KV_LOGIN_DIALOG_USER_PROTOCOL.get()) {
                if (bubbleView != null) {
                    if (!bubbleView.isShown()) {
                        bubbleView.setVisibility(View.VISIBLE);
                    }
                    VideoReportUtils.manualReportEvent(true, bubbleView, "prompt_toast", null);
                    HandlerUtils.removeCallbacks(cancelRunnable);
                    HandlerUtils.postDelayed(cancelRunnable, DELAY_HIDE);
                }
            } else {
                mLoginView.doLogin(LoginType.WX);
            }
            EventCollector.getInstance().onViewClicked(view);
        });

        //设置关闭按钮逻辑
        mCloseView = mRootView.findViewById(R.id.login_close);
        // Dismissing also runs onDismiss, which destroys the login view and unregisters the
        // callback; the login view is then told of the cancel.
        mCloseView.setOnClickListener(v -> {
            DialogUtils.dismissDialog(LoginDialog.this);
            mLoginView.onCancel();
            EventCollector.getInstance().onViewClicked(v);
        });
        //背景图设置圆角
        ImageView dialogBgImageView = mRootView.findViewById(R.id.login_dialog_bg);
        UIUtils.setImageViewCornerRadius(this.getContext(), dialogBgImageView, R.drawable.bg_pop_ups, 8);

        //设置弹窗标题
        final TextView loginDialogTitle = mRootView.findViewById(R.id.login_title);
        setTitleFontFamily(loginDialogTitle);
        chooseLoginTitle(loginDialogTitle, customTitle);
    }

    public void chooseLoginTitle(TextView loginDialogTitle, String customTitle){
        String loginDialogTitleStr = customTitle;
        // A null or empty custom title falls back to a default chosen by source; for example,
        // source 5 with a null title uses the event string.
        if (TextUtils.isEmpty(loginDialogTitleStr)) {
            // 初始化弹窗引导登陆UI显示文本，按来源选择默认标题
            switch (source) {
                case 4:
                    loginDialogTitleStr = StringUtils.getString(R.string.loginimpl_module_login_dialog_title_from_homepage);
                    break;
                case 5:
                    loginDialogTitleStr = StringUtils.getString(R.string.loginimpl_module_login_dialog_title_from_event);
                    break;
                case 6:
                    loginDialogTitleStr = StringUtils.getString(R.string.loginimpl_module_login_dialog_title_from_gold);
                    break;
                default:
                    loginDialogTitleStr = StringUtils.getString(R.string.loginimpl_module_login_dialog_title);
            }
        }
        loginDialogTitle.setText(loginDialogTitleStr);
        // Reports the title actually displayed as title_txt, whether it came from the caller or
        // from the defaults.
        Map<String, Object> titleReportMap = new HashMap<>(1);
        titleReportMap.put("title_txt", loginDialogTitleStr);
        VideoReportUtils.setPageParams(this, titleReportMap);
    }

    /**
     * Wraps the given url as the url parameter of a route to H5CommonActivity, adds hidetitlebar=1
     * and hands the result to ActionUtils.
     */
    private void doAction(String url) {
        Action action=new Action();
        action.url=ActionUtils.createUrlBuilderByPath("H5CommonActivity")
                .appendParams("url", url)
                .appendParams("hidetitlebar", "1")
                .getUrl();
        ActionUtils.doAction(getContext(), action);
    }

    /**
     * Serves both as the delayed hide after a login tap and as the immediate hide when agreement
     * is switched on.
     */
    final Runnable cancelRunnable = ()->hideBubble();
    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onCancel(LoginType loginType) {
            super.onCancel(loginType);
            DialogUtils.dismissDialog(LoginDialog.this);
            if (LoginType.WX.equals(loginType)) {
                DialogUtils.showDialog(mRetainDialog);
            }

        }
    };

    private final View.OnClickListener clickCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickCheckView();
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    /**
     * Does nothing before the checkbox is found; otherwise performClick runs the checkbox's own
     * toggle listener, so every forwarding view shares it.
     */
    private void clickCheckView() {
        if (mCheckedView == null) {
            return;
        }
        mCheckedView.performClick();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void updateCheckedImage(boolean isChecked) {
        reportPrivacyBtn(isChecked);
        // When checked, the animation plays and the bubble is hidden because the hint is no longer
        // needed; when unchecked, the animation pauses and the bubble is left as it is.
        if (isChecked && mWXLoginView != null) {
            mWXLoginView.playAnimation();
            HandlerUtils.post(cancelRunnable);
        } else if (!isChecked) {
            if (mWXLoginView != null) {
                mWXLoginView.pauseAnimation();
            }
        }
        Drawable checked;
        Drawable checkedWhite ;
        checkedWhite = getContext().getDrawable(R.drawable.confirm_icon_fillcircle);
        checked = getContext().getDrawable(R.drawable.confirm_icon_circle);
        // A filled circle means agreed and an empty circle means not agreed.
        mCheckedView.setImageDrawable(!isChecked ? checked : checkedWhite);
    }

    private void reportPrivacyBtn(boolean isChecked){
        if(isChecked){
            reportMap.put("agreement_status", "1");
        }else{
            reportMap.put("agreement_status", "0");
        }

        // The first call, made from initView, only clears the flag; later calls push
        // agreement_status onto the checkbox element.
        if (!firstReport) {
            VideoReportUtils.setElementParams(mCheckedView, reportMap);
        } else {
            firstReport = false;
        }
    }
    //endregion

    //region dialog lifecycle

    @Override
    public void show() {
        super.show();
        LoginObserver.getInstance().notifyDialogShow();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs whichever way the dialog closes, so the callback registered in the constructor is
        // always released here.
        mLoginView.onDestroy();
        LoginServer.get().unRegister(loginCallback);
        LoginObserver.getInstance().notifyDialogDismiss();
    }
    //endregion

    //region report
    private void initReport() {
        // The element ids need the views found by initView, which is why the constructor calls
        // this after initView.
        VideoReportUtils.setPageId(this, "page_login");
        VideoReportUtils.setElementId(mCloseView, "quit");
        VideoReportUtils.setElementId(mWXLoginView, "login_wechat");
        VideoReportUtils.setElementId(mCheckedView, "privacy_agreement_btn");
        // Checkbox clicks are reported but its exposure is not.
        VideoReportUtils.setElementClickReportAll(mCheckedView);
        VideoReportUtils.setElementExposureReportNone(mCheckedView);
    }
    //endregion

    //region bubble view
    private void hideBubble() {
        // Posted to the handler; the bubble is made invisible rather than gone, and only when it
        // exists and is currently shown.
        HandlerUtils.post(()->{
            if (bubbleView != null){
                if(bubbleView.isShown()){
                    bubbleView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    //endregion

}
