/*
 * Shows the claim side of a red-envelope dialog, switching between two layouts: a logged-in layout
 * whose button requests the red envelope, and a logged-out layout whose button starts WeChat login
 * behind a user-agreement checkbox. The agreement choice is stored in
 * BusinessConfigKV.KV_LOGIN_DIALOG_USER_PROTOCOL, and the checkbox, its breathing animation and
 * the login animation are re-synced to that flag. initContent rebuilds the layout and rebinds the
 * view fields; it is called when the left view reports ready and after login events. Request
 * results, tips, errors and page jumps go out through the host's RightViewEventCallback.
 */
package com.tencent.submarine.promotionevents.redenvelope.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.common.internal.ImmutableList;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.protocol.pb.submarine.ReceiveRedEnvelopeResponse;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.account.AccountManager;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.business.proxy.IBusinessData;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.promotionevents.redenvelope.model.RedEnvelopeRequestError;
import com.tencent.submarine.promotionevents.redenvelope.model.RedEnvelopeRequestModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RedEnvelopeRightView extends ConstraintLayout {

    private static final String TAG = "RedEnvelopeRightView";
    private static final long DELAY_HIDE = 5 * 1000L;//气泡出现5s后消失
    private static final long DELAY_JUMP = 1000L; //正常领奖，延时1s跳转提现页面
    /**
     * Package-private so RedEnvelopeLoginCallback can click it; it points at the withdraw button
     * or the WeChat login button, depending on which layout initView last bound.
     */
    LottieAnimationView lottieButton;
    /**
     * 红包状态下默认显示的红包
     */
    private View redEnvelopeTips;
    /**
     * 协议/同意框
     */
    private TextView agreementTips;
    /**
     * 同意框
     */
    private CheckBox checkBoxAgreement;
    /**
     * 同意框的呼吸动画
     */
    private LottieAnimationView lottieCheckbox;
    /**
     * 未勾选同意协议：气泡
     */
    private View bubbleTips;
    private RightViewEventCallback rightViewEventCallback;
    /**
     * One shared instance, because the same Runnable that showBubble posts with a delay must be
     * the one removed when the box gets checked.
     */
    private final Runnable cancelRunnable = this::hideBubble;
    /**
     * Used for both the checkbox and its surrounding layout, so tapping either toggles the stored
     * agreement flag instead of relying only on the checkbox's own toggle.
     */
    private final OnClickListener tipsOnClickListener = v -> {
        constraintClick();
        EventCollector.getInstance().onViewClicked(v);
    };
    /**
     * Registered with the host through setDialogDismissCallback; content is first built and
     * animations started here, once the left view is ready.
     */
    private final RedEnvelopeLeftView.LeftViewReadyCallback leftViewReadyCallback =
            new RedEnvelopeLeftView.LeftViewReadyCallback() {
        @Override
        public void onLeftViewReady() {
            QQLiveLog.i(TAG, "onLeftViewReady");
            initContent();
            setAnimationStatus(BusinessConfigKV.KV_LOGIN_DIALOG_USER_PROTOCOL.get());
        }

        @Override
        public void onViewClick() {
            QQLiveLog.i(TAG, "onLeftViewClick");
            if (lottieButton != null) {
                lottieButton.performClick();
            }
        }
    };

    /**
     * Holds this view, so the view must unregister it (done on detach) for the login server to
     * drop the reference.
     */
    private final LoginCallback loginCallback = new RedEnvelopeLoginCallback(this);

    private final RedEnvelopeRequestModel redEnvelopeRequestModel;

    public RedEnvelopeRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every request response is routed back into doRedEnvelopeRequestCallback.
        redEnvelopeRequestModel = new RedEnvelopeRequestModel((requestType, errorCode, response) -> doRedEnvelopeRequestCallback(requestType, errorCode, response));
        // Registration happens once per instance at construction, while unregistering happens in
        // onDetachedFromWindow.
        LoginServer.get().register(loginCallback);
    }

    public RedEnvelopeRightView(Context context) {
        this(context, null);
    }

    public RedEnvelopeRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化内容，显示View
     */
    final void initContent() {
        QQLiveLog.d(TAG, "initContent");
        // The login state is read at build time, so the layout matches whatever state the login
        // server reports at this moment.
        addContentView(buildContentView(LoginServer.get().isLogin()));
    }

    private void addContentView(@NonNull View contentView) {
        // Clearing first keeps exactly one content view; initView then rebinds the fields to the
        // new view's children.
        this.removeAllViews();
        this.addView(contentView);
        initView(contentView);
    }

    private void initView(@NonNull View contentView) {
        // The two branches read different view ids, so the fields always refer to the layout just
        // inflated for the same login state.
        if (LoginServer.get().isLogin()) {
            lottieButton = contentView.findViewById(R.id.lottieview_redenvelope_withdraw);//已登录：领奖
            redEnvelopeTips = contentView.findViewById(R.id.iv_redenvelope_login_tips);
            reportExposureEvent(lottieButton, "login_withdrawal_btn");
        } else {
            lottieButton = contentView.findViewById(R.id.lottieview_redenvelope_login);//未登录：微信登录领奖
            redEnvelopeTips = contentView.findViewById(R.id.iv_redenvelope_logout_tips);
            lottieCheckbox = contentView.findViewById(R.id.lottieview_checkbox_breath);
            agreementTips = contentView.findViewById(R.id.textview_redenvelope_login_agreement_tips);
            checkBoxAgreement = contentView.findViewById(R.id.checkbox_redenvelope_login_agreement);
            ConstraintLayout constraintLayout = contentView.findViewById(R.id.constraint_redenvelope_login_agreement);
            bubbleTips = contentView.findViewById(R.id.bubble_redenvelope_agreement_tips);
            checkBoxAgreement.setOnClickListener(tipsOnClickListener);
            constraintLayout.setOnClickListener(tipsOnClickListener);

            initAgreementTips();
            // The listener is attached before the setChecked(true) below, so if the box was
            // unchecked, that call also runs it: it hides the bubble and reports select_type "1".
            checkBoxAgreement.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    HandlerUtils.removeCallbacks(cancelRunnable);
                    hideBubble();
                }
                reportClickEvent(buttonView, "select_btn", "select_type", isChecked ? "1" : "2");
                EventCollector.getInstance().onCheckedChanged(buttonView, isChecked);
            });

            // When the agreement was accepted earlier, the breathing hint is hidden and a checked
            // box is shown straight away.
            if (BusinessConfigKV.KV_LOGIN_DIALOG_USER_PROTOCOL.get()) {
                lottieCheckbox.setVisibility(GONE);
                checkBoxAgreement.setChecked(true);
                checkBoxAgreement.setVisibility(VISIBLE);
            }
            reportExposureEvent(lottieButton, "wx_withdrawal_btn");
        }
        setButtonListener();
    }

    private void setButtonListener() {
        // Both views are needed, because the tips view forwards its taps to the button.
        if (lottieButton == null || redEnvelopeTips == null) {
            QQLiveLog.i(TAG, "setButtonListener: lottieButton is null.");
            return;
        }

        lottieButton.setOnClickListener(v -> {
            doLottieButtonClick();
            EventCollector.getInstance().onViewClicked(v);
        });

        redEnvelopeTips.setOnClickListener(v -> {
            lottieButton.performClick();
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    /**
     * isLimitState is the stored agreement flag; when logged out it decides whether the login
     * animation plays or the checkbox hint plays instead.
     */
    private void setAnimationStatus(boolean isLimitState) {
        if (lottieButton == null) {
            return;
        }

        if (LoginServer.get().isLogin()) { // 已登录：直接播放领奖动画
            lottieButton.playAnimation();
        } else { // 未登录
            if (lottieCheckbox == null || checkBoxAgreement == null) {
                return;
            }

            if (isLimitState) { // 之前已同意协议：直接播放微信登录动画
                lottieCheckbox.setVisibility(GONE);
                checkBoxAgreement.setChecked(true);
                checkBoxAgreement.setVisibility(VISIBLE);
                lottieButton.playAnimation();
            } else { // 之前未同意协议：停止微信登录动画，播放同意框的动画
                checkBoxAgreement.setChecked(false);
                lottieCheckbox.setVisibility(VISIBLE);
                lottieCheckbox.playAnimation();
                checkBoxAgreement.setVisibility(GONE);

                // Rewinding to frame 0 before cancelling leaves the button at its first frame
                // rather than frozen mid-animation.
                lottieButton.setProgress(0.f); // 重置微信登录动画进度
                lottieButton.cancelAnimation();
            }
        }
    }

    private View buildContentView(boolean isLogin) {
        // Inflated without attaching, because addContentView adds the view itself after clearing
        // the old one.
        return isLogin ? Utils.getInflater().inflate(R.layout.layout_redenvelope_login, this, false) :
                Utils.getInflater().inflate(R.layout.layout_redenvelope_logout, this, false);
    }

    private void doLottieButtonClick() {
        if (LoginServer.get().isLogin()) {
            doReceiveRedEnvelopeRequest();
            reportClickEvent(lottieButton, "login_withdrawal_btn", "", null);
        } else {
            reportClickEvent(lottieButton, "wx_withdrawal_btn", "", null);
            // Login proceeds when the box is checked, or when no host callback is set; otherwise
            // the bubble asks the user to accept. The 7 passed below is a login-from value handed
            // to the login server.
            if (checkAgreementAllow() || rightViewEventCallback == null) {
                LoginServer.get().doLogin(LifeCycleModule.getTopStackActivity(), ImmutableList.of(LoginType.WX), "", 7, LoginPageType.CURRENT_PAGE);
            } else {
                showBubble();
            }
        }
    }

    private boolean checkAgreementAllow() {
        // Returns false while the checkbox is unbound, such as in the logged-in layout before any
        // logged-out layout was built.
        return checkBoxAgreement != null && checkBoxAgreement.isChecked();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LoginServer.get().unRegister(loginCallback);
    }

    /**
     * May return null, which the agreement link handlers check before use.
     */
    private IBusinessData getBusinessData() {
        return ProxyContainer.get(IBusinessData.class);
    }

    /**
     * 领取红包
     */
    private void doReceiveRedEnvelopeRequest() {
        if (redEnvelopeRequestModel != null) {
            redEnvelopeRequestModel.sendPbRequest(AccountManager.getInstance().getUserNameEncode());
        }
    }

    /**
     * 领取红包请求响应回调
     */
    private void doRedEnvelopeRequestCallback(int requestType, int errorCode, ReceiveRedEnvelopeResponse response) {
        QQLiveLog.i(TAG, "doRedEnvelopeRequestCallback:" + requestType);
        // A zero error code is still treated as failure when the response is missing or its Amount
        // is zero or less; for example, code 0 with Amount 0 goes to doExceptionHandle(0).
        if (errorCode != 0 || response == null || PBParseUtils.read(response.Amount) <= 0) {
            doExceptionHandle(errorCode);
        } else {
            doTargetAction();
        }
    }

    /**
     * The success tip is shown at once; the withdraw page opens and the dialog is dismissed
     * DELAY_JUMP (1 s) later. Both steps are skipped if no host callback is set when they run.
     */
    private void doTargetAction() {
        //提示領取成功
        HandlerUtils.post(() -> {
            if (RedEnvelopeRightView.this.rightViewEventCallback != null) {
                RedEnvelopeRightView.this.rightViewEventCallback.showTips(StringUtils.getString(R.string.redenvelope_take_success));
            }
        });
        //跳转
        HandlerUtils.postDelayed(() -> {
            if (RedEnvelopeRightView.this.rightViewEventCallback != null) {
                RedEnvelopeRightView.this.rightViewEventCallback.doAction(RedEnvelopeRequestModel.getWithDrawPageUrl());
                RedEnvelopeRightView.this.rightViewEventCallback.onDismiss();
            }
        }, DELAY_JUMP);
    }

    private void doExceptionHandle(int errorCode) {
        // A retry is offered unless the parsed message is the default error or the one for
        // ERROR_3200003.
        Set<String> ERROR_INFO_SET = new HashSet<String>() {
            {
                add(RedEnvelopeRequestError.ERROR_DEFAULT.getMessage());
                add(RedEnvelopeRequestError.ERROR_3200003.getMessage());
            }
        };

        String errorMsg = RedEnvelopeRequestError.parseError(errorCode);
        QQLiveLog.i(TAG, "doExceptionHandle  errorCode = " + errorCode + " , errorMessage :" + errorMsg);
        // Posted because the dialog is shown on the main thread, as showErrMsgDialog is annotated.
        HandlerUtils.post(() -> showErrMsgDialog(errorMsg, !ERROR_INFO_SET.contains(errorMsg)));
    }

    @MainThread
    private void showErrMsgDialog(String errMsg, boolean canRetry) {
        if (rightViewEventCallback != null) {
            rightViewEventCallback.showErrMsgDialog(errMsg, canRetry);
        }
    }

    /**
     * Also hands the left-view callback to the host; passing null leaves any earlier left-view
     * registration as it was.
     */
    public void setDialogDismissCallback(RightViewEventCallback rightViewEventCallback) {
        this.rightViewEventCallback = rightViewEventCallback;
        if (this.rightViewEventCallback != null) {
            rightViewEventCallback.setLeftViewReadyCallback(leftViewReadyCallback);
        }
    }

    private void initAgreementTips() {
        String agreementTips = getResources().getString(R.string.redenvelope_login_agreement_tips);
        String serviceTips = getResources().getString(R.string.loginimpl_module_login_dialog_user_protocol);
        String privacyTips = getResources().getString(R.string.loginimpl_module_login_dialog_private_protocol);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The text is the lead-in, then the service link text, then the privacy link text, joined
        // without separators, so span offsets are sums of the segment lengths.
        ssb.append(agreementTips).append(serviceTips).append(privacyTips);

        MyClickableSpan serviceClickSpan = new MyClickableSpan(Utils.getResources().getColor(R.color.white)) {
            @Override
            public void onClick(@NonNull View widget) {
                if (getBusinessData() == null) {
                    return;
                }
                if (rightViewEventCallback != null) {
                    rightViewEventCallback.doAction(getBusinessData().getServiceUrl());
                }
            }
        };

        MyClickableSpan pricavyClickSpan = new MyClickableSpan(Utils.getResources().getColor(R.color.white)) {
            @Override
            public void onClick(@NonNull View widget) {
                if (getBusinessData() == null) {
                    return;
                }
                if (rightViewEventCallback != null) {
                    rightViewEventCallback.doAction(getBusinessData().getPrivacyUrl());
                }
            }
        };

        // Tapping the lead-in text toggles the agreement, just as tapping the checkbox does.
        MyClickableSpan foregroundColorSpan = new MyClickableSpan(Utils.getResources().getColor(R.color.white_70)) {
            @Override
            public void onClick(@NonNull View widget) {
                constraintClick();
            }
        };
        ssb.setSpan(foregroundColorSpan, 0, agreementTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With lengths a and s for the lead-in and service texts, this span covers a+1 to a+s-1,
        // so the first and last characters of the service text stay outside the link; the privacy
        // span is offset the same way from a+s.
        ssb.setSpan(serviceClickSpan, agreementTips.length() + 1, (agreementTips + serviceTips).length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(pricavyClickSpan, (agreementTips + serviceTips).length() + 1, (agreementTips + serviceTips + privacyTips).length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.agreementTips.setText(ssb);
        // LinkMovementMethod is what makes the clickable spans receive taps; the transparent
        // highlight hides the press colour.
        this.agreementTips.setMovementMethod(LinkMovementMethod.getInstance());
        this.agreementTips.setHighlightColor(Utils.getColor(R.color.transparent));
    }

    /**
     * Flips the stored flag, then re-syncs the checkbox and animations to the new value, so the
     * stored flag rather than the checkbox's own state decides the result.
     */
    private void constraintClick() {
        boolean isLimitState = BusinessConfigKV.KV_LOGIN_DIALOG_USER_PROTOCOL.get();
        BusinessConfigKV.KV_LOGIN_DIALOG_USER_PROTOCOL.putSafely(!isLimitState);
        setAnimationStatus(!isLimitState);
    }

    final void reportUserEventByLoginCallback(int loginRet, String msg) {
        // Code 0 counts as success and is reported without parameters; any other code is sent with
        // its message, and a null message becomes an empty string.
        if (loginRet == 0) {
            reportUserEvent("login_done", null);
        } else {
            Map<String, Object> params = new HashMap<>(2);
            params.put("code", loginRet);
            params.put("msg", msg == null ? "" : msg);
            reportUserEvent("login_wechat_fail", params);
        }
    }

    /**
     * 上报曝光事件
     */
    private void reportExposureEvent(View view, String eventId) {
        VideoReportUtils.manualReportEvent(true, view, eventId, null);
    }

    /**
     * 上报点击事件
     */
    private void reportClickEvent(View view, String eventId, String key, Object value) {
        Map<String, Object> params = new HashMap<>(1);
        // Keys are added only when the key is non-empty and the value is non-null; calls passing
        // an empty key send an empty map.
        if (!StringUtils.isEmpty(key) && value != null) {
            params.put(key, value);
        }
        VideoReportUtils.manualReportEvent(false, view, eventId, params);
    }

    private void reportUserEvent(String eventId, Map<String, Object> params) {
        VideoReportUtils.reportUserEvent(eventId, params);
    }

    private void showBubble() {
        // Returns early if the bubble is already visible, so repeated blocked taps don't stack
        // extra hide timers.
        if (bubbleTips == null || bubbleTips.isShown() || checkBoxAgreement == null) {
            return;
        }
        bubbleTips.setVisibility(VISIBLE);
        bubbleTips.setOnClickListener(view -> {
            reportClickEvent(bubbleTips, "prompt_toast", "", "");
            // Tapping the bubble clicks the checkbox, which toggles the agreement and, once
            // checked, hides the bubble.
            checkBoxAgreement.performClick();
            EventCollector.getInstance().onViewClicked(view);
        });
        // Hides the bubble after DELAY_HIDE (5 s) unless the checkbox gets checked first and
        // removes this Runnable.
        HandlerUtils.postDelayed(cancelRunnable, DELAY_HIDE);
        reportExposureEvent(bubbleTips, "prompt_toast");
    }

    private void hideBubble() {
        // Posted to the main handler so it is safe to call from the delayed Runnable as well as
        // from the checkbox listener; INVISIBLE keeps the bubble's space in the layout.
        HandlerUtils.post(() -> {
            if (bubbleTips != null && bubbleTips.isShown()) {
                bubbleTips.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Implemented by the host dialog; without it, tips, error dialogs and jumps are dropped, and a
     * logged-out button tap goes to login without the agreement check.
     */
    public interface RightViewEventCallback {

        /**
         * 强提示接口
         */
        void showTips(@NonNull String tips);

        /**
         * 错误提示框接口
         */
        void showErrMsgDialog(String msg, boolean canRetry);

        /**
         * 处理需要跳转事件
         */
        void doAction(String url);

        /**
         * Called right after doAction opens the withdraw page, once a red envelope has been
         * claimed.
         */
        void onDismiss();

        /**
         * Set LeftViewCallback
         */
        void setLeftViewReadyCallback(RedEnvelopeLeftView.LeftViewReadyCallback leftViewReadyCallback);

    }
}
