/*
 * Builds and runs a full-screen red-envelope withdraw guide dialog and takes the user from an
 * agreement checkbox through login, a red-envelope request and an H5 withdraw page. Showing posts
 * a task to the global dialog queue; when it runs, the layout is inflated, a view model fills the
 * auto-scrolling list and agreement text, and click listeners are attached. A withdraw tap needs
 * the checkbox checked, then login, then a successful request, and the H5 page opens after a short
 * delay. Shared fields (the dialog, the content views, the paused flag and the last action source)
 * link these steps, and onDismiss releases every registration made along the way.
 */
package com.tencent.submarine.promotionevents.redenvelope.ui;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.common.internal.ImmutableList;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.protocol.pb.submarine.ReceiveRedEnvelopeResponse;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.basicapi.utils.tips.TipsUtils;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.account.AccountManager;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.framework.dialog.CommonDialog;
import com.tencent.submarine.business.framework.dialog.CommonDialogObserver;
import com.tencent.submarine.business.framework.dialog.GlobalDialogPriority;
import com.tencent.submarine.business.framework.dialog.SafeDialog;
import com.tencent.submarine.business.framework.dialog.SubmarineCommonDialog;
import com.tencent.submarine.business.framework.dialog.global.DialogPendingTask;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.promotionevents.adapter.WithdrawGuideDialogAdapter;
import com.tencent.submarine.promotionevents.instationpenetrance.WithdrawGuideStrategy;
import com.tencent.submarine.promotionevents.redenvelope.model.RedEnvelopeRequestError;
import com.tencent.submarine.promotionevents.redenvelope.model.RedEnvelopeRequestModel;
import com.tencent.submarine.promotionevents.viewmodel.WithdrawGuideViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class WithdrawGuideDialogHelper {
    private static final String TAG = "WithdrawGuidDialogHelper";
    /**
     * Auto-scroll tick in milliseconds; with STEP_SCROLL_DY of 10 pixels the list moves about 100
     * pixels per second.
     */
    private static final int SCROLL_PERIOD = 100;
    private static final int STEP_SCROLL_DY = 10;
    /**
     * Wait between the success tip and opening the withdraw page.
     */
    private static final long DELAY_JUMP = 1000L;
    /**
     * How long the agreement bubble stays visible before cancelRunnable hides it.
     */
    private static final long DELAY_HIDE = 5000L;
    /**
     * Source codes stored in actionFrom; only FROM_WITHDRAW makes a later resume close the dialog.
     */
    private static final int FROM_WITHDRAW = 1;
    private static final int FROM_PROTOCOL = 2;
    private static final int FROM_PRIVACY = 3;
    private static final long GRADIENT_DURATION = 267L;

    final FragmentActivity activity;
    private final RedEnvelopeRequestModel redEnvelopeRequestModel;
    private WithdrawGuideDialogAdapter withdrawGuideAdapter;
    private CommonDialog commonDialog;
    private View contentView;
    private WithdrawGuideDialogCallback onDialogCallback;
    /**
     * Single worker thread that drives the list auto-scroll; it is shut down in onDismiss.
     */
    private ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
    private TextView agreementTv;
    private ImageView withdrawShowTipsIv;
    private CheckBox withdrawCheckBox;
    /**
     * Volatile because it is written by lifecycle callbacks on the main thread and read by the
     * scroll task on the executor thread.
     */
    private volatile boolean isActivityPaused;
    /**
     * Source of the last H5 jump, 0 until doWithdrawAction first runs; read by
     * handleActivityResume.
     */
    private int actionFrom = 0;
    private CommonDialogObserver.Callback dialogShowingObserver;

    LottieAnimationView lottieWithdrawBtn;

    /**
     * Requests from the model come back through doRedEnvelopeRequestCallback. The login callback
     * is registered here, so every path that ends the helper has to unregister it.
     */
    public WithdrawGuideDialogHelper(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.redEnvelopeRequestModel = new RedEnvelopeRequestModel(this::doRedEnvelopeRequestCallback);
        LoginServer.get().register(mLoginCallback);
    }

    private final Runnable cancelRunnable = () -> {
        hideAgreementBubble();
    };

    /**
     * Added to the activity lifecycle in initRecyclerView and removed in onDismiss.
     */
    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        // Marks the helper as paused on stop, which makes doSmoothScroll skip its ticks until
        // resume.
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private void onActivityOnPause() {
            isActivityPaused = true;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        private void onActivityResume() {
            handleActivityResume();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        private void onActivityDestroy() {
            onDismiss();
        }
    };

    /**
     * Clears the paused flag. If the dialog is still up and the user came back from the withdraw
     * page, it closes the dialog and reports a dismiss. For example, a withdraw tap opens H5, the
     * user presses back, and the activity resumes. Pages opened from the privacy or protocol links
     * leave the dialog open.
     */
    protected void handleActivityResume() {
        isActivityPaused = false;
        if (isShowing() && actionFrom == FROM_WITHDRAW) {
            onDismiss();
            if (onDialogCallback == null) return;
            onDialogCallback.onWithdrawGuideDialogDismiss();
        }
    }

    private final LoginCallback mLoginCallback = new LoginCallback() {
        @Override
        public void onLogin(LoginType type, int errCode, String errMsg, int requestCode) {
            super.onLogin(type, errCode, errMsg, requestCode);
            // 14 is the request code passed to doLogin in handleWithdrawClick, so only that login,
            // and only when it succeeds, replays the withdraw button click. Because the user is
            // now logged in, the replayed click reaches the red-envelope request if the checkbox
            // is still checked.
            if (requestCode == 14 && errCode == 0) {
                HandlerUtils.post(() -> {
                    if (lottieWithdrawBtn != null) {
                        lottieWithdrawBtn.performClick();
                    }
                });
            }
        }
    };

    @NotNull
    protected WithdrawGuideViewModel initViewModel(@NotNull FragmentActivity activity) {
        WithdrawGuideViewModel withdrawGuideViewModel = new WithdrawGuideViewModel();
        withdrawGuideViewModel.getWithDrawListLivaData().observe(activity, (valuesList) -> {
            if (valuesList == null || valuesList.size() == 0 || withdrawGuideAdapter == null) {
                QQLiveLog.i(TAG, "WithDrawListLivaData.observe params empty");
                return;
            }
            Objects.requireNonNull(withdrawGuideAdapter.getItemList()).addAll(valuesList);
            withdrawGuideAdapter.notifyDataSetChanged();
        });
        withdrawGuideViewModel.getAgreementTextLiveData()
                .observe(activity, (spannableStringBuilder) -> {
                    if (null == spannableStringBuilder) {
                        return;
                    }
                    agreementTv.setText(spannableStringBuilder);
                    // LinkMovementMethod makes the clickable spans respond to taps, and the
                    // transparent highlight removes the tap flash.
                    agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
                    agreementTv.setHighlightColor(Utils.getColor(R.color.transparent));
                });
        withdrawGuideViewModel.getClickUserPrivacyLiveData()
                .observe(activity, s -> handleWithdrawClick(s, FROM_PRIVACY));
        withdrawGuideViewModel.getClickUserProtocolLiveData()
                .observe(activity, s -> handleWithdrawClick(s, FROM_PROTOCOL));
        // performClick toggles the checkbox and fires its checked-change listener, so the state is
        // saved and reported just as for a direct tap.
        withdrawGuideViewModel.getClickAgreementLiveData().observe(activity, aBoolean -> {
            if (withdrawCheckBox == null) return;
            withdrawCheckBox.performClick();
        });
        return withdrawGuideViewModel;
    }

    protected void initWithdrawData() {
        WithdrawGuideViewModel withdrawGuideViewModel = initViewModel(activity);
        withdrawGuideViewModel.loadWithDrawList();
        withdrawGuideViewModel.initAgreementText();
    }

    public void setWithdrawDialogCallback(WithdrawGuideDialogCallback onDialogCallback) {
        this.onDialogCallback = onDialogCallback;
        QQLiveLog.i(TAG, "setOnDismissListener");
    }

    /**
     * Ends early in two cases: the activity is finishing, or a dialog is already up. Either way
     * the callback still gets a dismiss, so the caller is not left waiting.
     */
    public void showWithdrawGuideDialog() {
        if (activity.isFinishing()) {
            QQLiveLog.i(TAG, "showWithdrawGuideDialog activity finishing");
            LoginServer.get().unRegister(mLoginCallback);
            callbackDismissWithoutDialog();
            return;
        }

        if (isShowing()) {
            QQLiveLog.i(TAG, "showWithdrawGuideDialog dialog isShowing");
            callbackDismissWithoutDialog();
            return;
        }

        QQLiveLog.i(TAG, "showWithdrawGuideDialog");
        // The global dialog center chooses when onShow runs, by priority. The content view, the
        // dialog field and the click listeners are all created inside it, so initClickListener
        // always sees commonDialog set.
        GlobalDialogCenter.getInstance().post(activity, new DialogPendingTask(GlobalDialogPriority.PRIORITY_REDENVELOPE) {
            @Override
            public SafeDialog onShow() {
                final View contentView = WithdrawGuideDialogHelper.this.getContentView();
                VideoReportUtils.setPageId(contentView, "page_login_new");
                CommonDialog dialog = WithdrawGuideDialogHelper.this.getCommonDialogBuilder(contentView).show();
                WithdrawGuideDialogHelper.this.commonDialog = dialog;
                Window window = dialog.getWindow();
                // Without a window the dialog is returned with no styling and no click listeners.
                if (window == null) return dialog;
                try {
                    window.setBackgroundDrawableResource(R.color.transparent);
                    window.setStatusBarColor(Color.TRANSPARENT);
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                } catch (Exception exception) {
                    QQLiveLog.i(TAG, "showWithdrawGuideDialog get error : " + exception.toString());
                }
                WithdrawGuideDialogHelper.this.initClickListener(contentView);
                return dialog;
            }
        });
        // The fade runs only if getContentView has already set the field by this point.
        if (contentView != null) {
            showGradientAnimation(contentView);
        }
    }

    /**
     * Besides configuring the builder, it registers dialogShowingObserver. The callback fires the
     * caller's show callback, starts the button animation and records the show with
     * WithdrawGuideStrategy; it is unregistered in onDismiss.
     */
    protected CommonDialog.Builder getCommonDialogBuilder(View contentView) {
        final CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setPriority(GlobalDialogPriority.PRIORITY_REDENVELOPE)
                .setContentBackgroundColor(R.color.transparent)
                .setRootBackground(R.color.black)
                .setFullScreen(true).setImmersive(true).setIsKeep(true)
                .setDialogSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setCustomView(contentView)
                .setOnViewPreparedListener(dialog -> {
                    if (dialog == null || dialog.getWindow() == null || dialog.getWindow().getDecorView() == null) {
                        QQLiveLog.i(TAG, "getCommonDialogBuilder params invalid");
                        return;
                    }

                    final View decorView = dialog.getWindow().getDecorView();
                    // Immersive mode is reapplied whenever the system bars change visibility, so
                    // they stay hidden.
                    decorView.setOnSystemUiVisibilityChangeListener((visibility) ->
                            UIUtils.fullScreenImmersive(decorView));
                    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself, so the black background is set only
                            // once, after the first layout pass.
                            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            decorView.setBackground(activity.getDrawable(R.color.black));
                        }
                    });
                });

        dialogShowingObserver = new CommonDialogObserver.Callback() {
            @Override
            public void onShow(CommonDialog dialog) {
                if (onDialogCallback != null) {
                    onDialogCallback.onWithdrawGuideDialogShow();
                }
                if (lottieWithdrawBtn != null) {
                    lottieWithdrawBtn.playAnimation();
                }
                WithdrawGuideStrategy.getInstance().setShowWithdrawGuideDialog(true);
            }
        };
        CommonDialogObserver.getObservable().registerObserver(dialogShowingObserver);
        return builder;
    }

    private void callbackDismissWithoutDialog() {
        if (onDialogCallback != null) {
            onDialogCallback.onWithdrawGuideDialogDismiss();
            QQLiveLog.i(TAG, "callbackDismissWithoutDialog");
        }
    }

    /**
     * Fills the view fields that later methods read. Each call inflates a new layout and creates a
     * new adapter and view model; the earlier ones are not reused.
     */
    public View getContentView() {
        View contentView = Utils.getInflater().inflate(R.layout.dialog_withdraw_guide_layout, null);
        withdrawShowTipsIv = contentView.findViewById(R.id.withdraw_agreement_tips_iv);
        withdrawCheckBox = contentView.findViewById(R.id.withdraw_agreement_checkbox);
        agreementTv = contentView.findViewById(R.id.withdraw_agreement_tv);
        lottieWithdrawBtn = contentView.findViewById(R.id.withdraw_lottie_btn);
        RecyclerView recyclerView = contentView.findViewById(R.id.withdraw_content_rv);
        this.contentView = contentView;
        initRecyclerView(recyclerView);
        initWithdrawData();
        return contentView;
    }

    protected void initRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // Registered here because the scroll loop started below relies on the paused flag that
        // this observer keeps up to date.
        activity.getLifecycle().addObserver(lifecycleObserver);
        recyclerView.setLayoutManager(llm);

        withdrawGuideAdapter = new WithdrawGuideDialogAdapter(new ArrayList<>(),
                (view) -> {
                    lottieWithdrawBtn.performClick();
                    EventCollector.getInstance().onViewClicked(view);
                });
        recyclerView.setAdapter(withdrawGuideAdapter);
        scheduleSmoothScrollAtFixedRate(recyclerView, llm);
    }

    private void scheduleSmoothScrollAtFixedRate(RecyclerView recyclerView, LinearLayoutManager llm) {
        // Starts immediately and repeats every SCROLL_PERIOD milliseconds until the executor is
        // shut down.
        executorService.scheduleAtFixedRate(() -> doSmoothScroll(recyclerView, llm), 0,
                SCROLL_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the executor thread and moves the actual scrolling onto the RecyclerView's thread
     * with post. The paused check saves work while the activity is stopped, but a task that was
     * already posted still runs.
     */
    private void doSmoothScroll(RecyclerView recyclerView, LinearLayoutManager llm) {
        if (recyclerView == null || isActivityPaused) {
            return;
        }

        recyclerView.post(() -> {
            if (recyclerView == null || llm == null) {
                QQLiveLog.i(TAG, "execute scheduleAtFixedRate run invalid");
                return;
            }
            recyclerView.smoothScrollBy(0, STEP_SCROLL_DY);
            // Jump back to the top once the scroll has reached the fixed end position
            if (llm.findFirstVisibleItemPosition() == Integer.MAX_VALUE - 10) {
                llm.scrollToPositionWithOffset(0, 0);
            }
        });
    }

    /**
     * Both the dialog and the content view must already exist. The shared listener below handles
     * the withdraw button, the content layout and the cover mask.
     */
    protected void initClickListener(View contentView) {
        if (commonDialog == null || contentView == null) {
            return;
        }

        View closeView = contentView.findViewById(R.id.withdraw_close_iv);
        closeView.setOnClickListener((view) -> {
            // onDismiss closes the dialog but reports nothing, so the dismiss callback is sent
            // separately here.
            onDismiss();
            callbackDismissWithoutDialog();
            EventCollector.getInstance().onViewClicked(view);
        });
        closeView.setFocusable(true);
        closeView.setFocusableInTouchMode(true);
        // Moving focus to the close button keeps focus on a control inside the dialog.
        closeView.requestFocus();
        closeView.requestFocusFromTouch();

        View.OnClickListener onClickListener = v -> {
            // Only the layout and mask taps are reported by hand here under the withdraw button's
            // element id.
            if (v.getId() == R.id.withdraw_content_layout
                    || v.getId() == R.id.withdraw_content_cover_mask) {
                VideoReportUtils.manualReportEvent(false, withdrawCheckBox,
                        "withdrawal_btn", null);
            }

            // An unchecked agreement shows the reminder bubble and stops; only a checked box goes
            // on to login and the request.
            if (!withdrawCheckBox.isChecked()) {
                showAgreementBubble();
            } else {
                handleWithdrawClick(
                        Config.isDebug()
                                ? "https://staging.app.example/withdraw.html"
                                : "https://app.example/withdraw.html", FROM_WITHDRAW);
            }
            EventCollector.getInstance().onViewClicked(v);
        };
        lottieWithdrawBtn.setOnClickListener(onClickListener);
        contentView.findViewById(R.id.withdraw_content_layout).setOnClickListener(onClickListener);

        // This first listener only checks the box. showAgreementBubble later replaces it with one
        // that toggles the box through performClick.
        withdrawShowTipsIv.setOnClickListener(view -> {
            withdrawCheckBox.setChecked(true);
            EventCollector.getInstance().onViewClicked(view);
        });
        withdrawCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Stores the checked state on every change.
            BusinessConfigKV.KV_LOGIN_DIALOG_USER_PROTOCOL.putSafely(isChecked);

            // Checking the box hides the reminder bubble straight away instead of waiting for the
            // timed hide.
            if (isChecked && withdrawShowTipsIv.getVisibility() == View.VISIBLE) {
                withdrawShowTipsIv.setVisibility(View.INVISIBLE);
            }
            Map<String, Object> params = new HashMap<>(1);
            // Reported as "1" when checked and "2" when unchecked.
            params.put("select_type", isChecked ? "1" : "2");
            VideoReportUtils.manualReportEvent(false, withdrawCheckBox, "select_btn", params);
            EventCollector.getInstance().onCheckedChanged(buttonView, isChecked);
        });
        contentView.findViewById(R.id.withdraw_content_cover_mask).setOnClickListener(onClickListener);

        VideoReportUtils.setElementId(this.lottieWithdrawBtn, "withdrawal_btn");
        VideoReportUtils.setElementId(closeView, "quit_btn");
    }

    /**
     * Stops the scroll executor, detaches the lifecycle, dialog and login observers, then
     * dismisses the dialog if it exists. It is called from the close button, from activity destroy
     * and from resume after the withdraw page.
     */
    protected void onDismiss() {
        QQLiveLog.i(TAG, "onDismiss");
        if (executorService != null) {
            executorService.shutdown();
        }
        if (activity != null) {
            activity.getLifecycle().removeObserver(lifecycleObserver);
        }
        if (dialogShowingObserver != null) {
            CommonDialogObserver.getObservable().unregisterObserver(dialogShowingObserver);
        }
        // Registered in the constructor; unregistered here and on the activity-finishing exit of
        // showWithdrawGuideDialog.
        LoginServer.get().unRegister(mLoginCallback);
        if (commonDialog != null) {
            commonDialog.dismiss();
        }
    }

    /**
     * Exits without changing actionFrom if the activity is finishing or the path is empty.
     * Otherwise it records the source and routes to H5CommonActivity with the page as the url
     * parameter and the title bar hidden.
     */
    protected void doWithdrawAction(String path, int from) {
        if (activity.isFinishing()) {
            QQLiveLog.i(TAG, "doAction activity finished");
            return;
        }
        if (TextUtils.isEmpty(path)) {
            QQLiveLog.i(TAG, "doAction url empty");
            return;
        }
        actionFrom = from;
        Action action = new Action();
        action.url = ActionUtils.createUrlBuilderByPath("H5CommonActivity")
                .appendParams("url", path)
                .appendParams("hidetitlebar", "1")
                .getUrl();
        ActionUtils.doAction(activity, action);
    }


    /**
     * Privacy and protocol links open their page at once. A withdraw sends the red-envelope
     * request when logged in, or starts a WeChat login whose callback replays the button click.
     */
    protected void handleWithdrawClick(String path, int from) {
        if (from != FROM_WITHDRAW) {
            doWithdrawAction(path, from);
            return;
        }

        if (LoginServer.get().isLogin()) {
            doReceiveRedEnvelopeRequest();
        } else {
            LoginServer.get().doLogin(LifeCycleModule.getTopStackActivity(), ImmutableList.of(
                            LoginType.WX), "",
                    14, LoginPageType.CURRENT_PAGE);
        }
    }

    private void doReceiveRedEnvelopeRequest() {
        if (redEnvelopeRequestModel != null) {
            // The model reports its result to doRedEnvelopeRequestCallback.
            redEnvelopeRequestModel.sendPbRequest(AccountManager.getInstance().getUserNameEncode());
        }
    }

    protected void doRedEnvelopeRequestCallback(int requestId, int errCode,
                                                @Nullable ReceiveRedEnvelopeResponse response) {
        QQLiveLog.i(TAG, "doRedEnvelopeRequestCallback:" + requestId);

        // Success needs all three conditions. A reply with error code 0 but an amount of 0 still
        // goes to doExceptionHandle, with errCode 0.
        if (errCode == 0 && null != response && PBParseUtils.read(response.Amount) > 0) {
            doTargetAction();
        } else {
            doExceptionHandle(errCode);
        }
    }

    /**
     * The error code is mapped to a message, and the error dialog is shown on the main thread.
     */
    protected void doExceptionHandle(int errCode) {
        String errMsg = RedEnvelopeRequestError.parseError(errCode);
        QQLiveLog.i(TAG, "doExceptionHandle  errorCode = " + errCode + " , errorMessage :" + errMsg);
        HandlerUtils.post(() -> showErrMsgDialog(errMsg));
    }

    protected void doTargetAction() {
        // The tip appears at once. DELAY_JUMP milliseconds later the withdraw page opens with
        // FROM_WITHDRAW, so coming back from it closes the dialog.
        HandlerUtils.post(() -> showTips(StringUtils.getString(R.string.redenvelope_take_success)));
        HandlerUtils.postDelayed(() -> doWithdrawAction(RedEnvelopeRequestModel.getWithDrawPageUrl(), FROM_WITHDRAW), DELAY_JUMP);
    }

    /**
     * Acknowledging the error handles it like a return from the withdraw page: actionFrom becomes
     * FROM_WITHDRAW and handleActivityResume closes the guide dialog and reports a dismiss.
     */
    protected void showErrMsgDialog(String errMsg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        SubmarineCommonDialog commonDialog = new SubmarineCommonDialog(
                activity, (dialog, which) -> {
            QQLiveLog.i(TAG, "errDialog onCallback");
            dialog.dismiss();
            actionFrom = FROM_WITHDRAW;
            handleActivityResume();
        });
        commonDialog.setTitle(errMsg == null ? RedEnvelopeRequestError.ERROR_DEFAULT.getMessage() : errMsg);
        commonDialog.setCenterText(StringUtils.getString(R.string.str_knew));
        commonDialog.show();
    }

    protected void showTips(@NonNull String tips) {
        HandlerUtils.post(() -> {
            if (contentView == null) return;
            // The cast needs the inflated layout's root to be a ViewGroup; otherwise it throws
            // ClassCastException.
            TipsUtils.showPurePlayerTips((ViewGroup) contentView, tips);
        });
    }

    private void showAgreementBubble() {
        // isShown also fails while an ancestor is hidden, so the bubble may be re-shown then. When
        // it is already visible, no extra hide timer is scheduled.
        if (withdrawShowTipsIv == null || withdrawShowTipsIv.isShown()) {
            return;
        }

        withdrawShowTipsIv.setVisibility(View.VISIBLE);
        // Reported as an exposure event; the click below reports the same element as a click.
        VideoReportUtils.manualReportEvent(true, withdrawShowTipsIv, "prompt_toast", null);
        withdrawShowTipsIv.setOnClickListener(view -> {
            if (withdrawCheckBox != null) {
                VideoReportUtils.manualReportEvent(false, withdrawShowTipsIv, "prompt_toast", null);
                withdrawCheckBox.performClick();
            }
            EventCollector.getInstance().onViewClicked(view);
        });
        // The hide is posted to the main thread, and it does nothing if the bubble is already
        // hidden, for example after the box was checked.
        HandlerUtils.postDelayed(cancelRunnable, DELAY_HIDE);
    }

    private void hideAgreementBubble() {
        HandlerUtils.post(() -> {
            if (withdrawShowTipsIv != null && withdrawShowTipsIv.isShown()) {
                withdrawShowTipsIv.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * False both before the dialog task has run and after the dialog is dismissed.
     */
    public boolean isShowing() {
        return commonDialog != null && commonDialog.isShowing();
    }

    private void showGradientAnimation(@NonNull View view) {
        // A cubic curve with both control points at 0 on the y-axis, so the fade starts slowly and
        // speeds up toward the end.
        PathInterpolator pathInterpolator = new PathInterpolator(0.37f, 0, 0.63f, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        objectAnimator.setInterpolator(pathInterpolator);
        objectAnimator.setDuration(GRADIENT_DURATION).start();
    }

    /**
     * Dismiss is reported when the user closes the dialog, when showing is skipped, or after
     * returning from the withdraw page. Show is reported by the dialog observer.
     */
    public interface WithdrawGuideDialogCallback {

        void onWithdrawGuideDialogDismiss();

        void onWithdrawGuideDialogShow();
    }
}
