/*
 * Builds the full-screen pause image ad. `init` inflates the shared layout and looks up the
 * poster, GP and SPA child views. `fillDataToView` then shows the poster bitmap and close button,
 * sets the large-mode bottom margin, and checks for a shake style. When the ad's light-interaction
 * info marks a shake style, a shake controller is created on the poster container, loaded with
 * this view's listener, passed to the `loadShakeStyle` hook for subclasses, and started. After
 * that, window focus changes and `releaseAd` are forwarded to the controller. Close clicks and
 * shake completion reach `qAdPausePosterClickListener`.
 */
package com.tencent.qqlive.mediaad.view.pause;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.mediaad.pause.shake.IQAdPauseAdShakeController;
import com.tencent.qqlive.mediaad.pause.shake.OnPauseAdBaseShakeListener;
import com.tencent.qqlive.mediaad.pause.shake.QAdPauseShakeController;
import com.tencent.qqlive.mediaad.pause.shake.QAdShakeDataConvert;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.BitmapRecycleHooker;
import com.tencent.qqlive.ona.protocol.jce.AdPauseLightInteractionInfo;
import com.tencent.qqlive.qadcommon.util.QAdDeviceUtils;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.roc.weaver.base.CallerClass;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;
import com.tencent.roc.weaver.base.annotations.Skip;

public class QAdFullScreenPauseImgView extends QAdAbstractPauseImgView {

    /**
     * This same tag string is also written out as a literal by the GP subclass, so logs from both
     * classes share one tag.
     */
    private static final String TAG = "QAdAbstractPauseImgView";
    // 大屏模式下海报的底部间距（dp）
    private static final int POSTER_VIEW_MARGIN_BOTTOM = 32;

    /**
     * SPA banner views, looked up in `initSpaView`; the GP subclass hides `mSpaAdBanner` after
     * filling data.
     */
    protected ViewGroup mSpaAdBanner;
    protected TextView mSpaBannerSlogan;
    protected ImageView mSpaBannerIcon;
    protected TextView mSpaBannerTag;
    protected LinearLayout mSpaActionButton;
    protected LinearLayout mAdTips;
    protected ViewGroup mPosterContainer;
    protected ImageView mPosterImage;
    protected View mPosterCloseButton;
    /**
     * GP views, looked up in `initGpView` and filled by the GP subclasses.
     */
    protected TextView mGpActionButton;
    protected StrokeTextView mGpPosterDspName;

    // 是否是抖一抖样式
    protected boolean mIsShakeStyle;
    /**
     * Created only in `checkIfShakeStyle`. `mIsShakeStyle` turns true only after this controller
     * is loaded and started, so code guarded by both checks runs only while a shake ad is live.
     */
    protected IQAdPauseAdShakeController mShakeController;

    public QAdFullScreenPauseImgView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // `initLayout` must run first because every later lookup searches the views it inflates.
        // The `context` parameter is not used; `mContext` is passed instead.
        initLayout(mContext);
        initPoster();
        initGpView();
        initSpaView();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initLayout(Context context) {
        // Inflating with this view as the root attaches the layout's children here, so the
        // following `findViewById` calls find them. `mAdPoster` is the outer container that
        // `setLayoutParams` adjusts.
        LayoutInflater.from(context).inflate(R.layout.pause_commen_img_view, this);
        mAdPoster = findViewById(R.id.pause_poster_container);
    }

    protected void initPoster() {
        mPosterContainer = findViewById(R.id.pause_ad_poster_container);
        mPosterImage = findViewById(R.id.pause_ad_poster);
        mPosterCloseButton = findViewById(R.id.pause_ad_close);
        setAdPosterClickListener();
    }

    protected void initGpView() {
        mGpPosterDspName = (StrokeTextView) findViewById(R.id.pause_ad_dsp_name);
        mGpActionButton = (TextView) findViewById(R.id.gp_img_ad_action_button);
    }

    protected void initSpaView() {
        mSpaAdBanner = findViewById(R.id.pause_ad_banner);
        mSpaBannerSlogan = (TextView) findViewById(R.id.pause_ad_banner_slogan);
        mSpaBannerIcon = (ImageView) findViewById(R.id.pause_ad_banner_icon);
        mSpaBannerTag = (TextView) findViewById(R.id.pause_ad_banner_tag);
        mSpaActionButton = (LinearLayout) findViewById(R.id.spa_pause_ad_action_button);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mIsShakeStyle && mShakeController != null) {
            QAdLog.i(TAG, "onWindowFocusChanged hasWindowFocus = " + hasWindowFocus);
            // Window focus is passed as the controller's visible flag.
            mShakeController.viewVisible(hasWindowFocus);
        }
    }

    @Override
    protected void fillDataToView() {
        setAdPoster();
        setLayoutParams();
        // Runs last, after the poster is filled. The GP subclass reads `mIsShakeStyle` once this
        // method returns, so the shake check must be complete by then.
        checkIfShakeStyle();
    }

    @Override
    protected void setActionButtonVisible() {
        if (mParentView == null || mSpaActionButton == null) {
            return;
        }
        // 外层布局宽度小于屏幕宽度时才展示actionButton
        if (QAdDeviceUtils.sWidth > mParentView.getWidth()) {
            mSpaActionButton.setVisibility(GONE);
        } else {
            mSpaActionButton.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void releaseAd() {
        // The parent releases its state first; the shake controller is released only if a shake ad
        // was actually started.
        super.releaseAd();
        if (mIsShakeStyle && mShakeController != null) {
            QAdLog.i(TAG, "releaseAd");
            mShakeController.releaseAd();
        }
    }

    /**
     * Empty hook, called after `loadAd` and before `startShake`, so subclasses can bind their
     * views to the controller before shaking begins.
     */
    protected void loadShakeStyle(IQAdPauseAdShakeController controller) {

    }

    /**
     * Returns quietly when the UI info, context, container or light-interaction info is missing,
     * leaving `mIsShakeStyle` false and no controller. Each call that finds a shake style creates
     * a new controller.
     */
    private void checkIfShakeStyle() {
        if (mPauseAdUIInfo == null || mContext == null || mPosterContainer == null) {
            return;
        }

        AdPauseLightInteractionInfo lightInteractionInfo = mPauseAdUIInfo.getLightInteractionInfo();
        if (lightInteractionInfo == null) {
            return;
        }

        if (QAdShakeDataConvert.INSTANCE.isShakeStyle(lightInteractionInfo)) {
            // The controller is hosted in `mPosterContainer`, so the shake UI lives inside the
            // poster area.
            mShakeController = new QAdPauseShakeController(mContext, mPosterContainer);
            mShakeController.loadAd(lightInteractionInfo, mPauseAdUIInfo.getAdOrderItem(), mOnPauseAdShakeListener);
            loadShakeStyle(mShakeController);
            mShakeController.startShake();
            // Set only after `startShake`, so if `loadAd` or the hook throws, the view stays in
            // the plain style.
            mIsShakeStyle = true;
        } else {
            QAdLog.i(TAG, "[QAd]Shake is Normal pause image Style");
        }
    }


    protected void setAdPoster() {
        setPosterImg();
        setPosterClose();
    }

    protected void setLayoutParams() {
        // The margin changes only in large mode and only when the parent gives `LinearLayout`
        // params; otherwise the existing margin is kept. The 32 dp value is converted to pixels.
        if (mAdPoster != null && useLargeMode()) {
            ViewGroup.LayoutParams layoutParams = mAdPoster.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).bottomMargin = QAdUIUtils.dip2px(POSTER_VIEW_MARGIN_BOTTOM);
            }
        }
    }

    protected void setPosterImg() {
        if (mPosterImage == null) {
            return;
        }
        // Without UI info or a poster bitmap, the whole ad view is hidden rather than showing an
        // empty frame.
        if (mPauseAdUIInfo == null || mPauseAdUIInfo.posterImg == null) {
            setVisibility(GONE);
            return;
        }
        mPosterImage.setImageBitmap(mPauseAdUIInfo.posterImg);
    }

    protected void setPosterClose() {
        if (mPosterCloseButton == null) {
            return;
        }
        mPosterCloseButton.setVisibility(VISIBLE);
        // The close report is wrapped between `EventCollector`'s before and after calls, so the
        // click tracker sees the view around the handler.
        mPosterCloseButton.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (qAdPausePosterClickListener != null) {
                qAdPausePosterClickListener.onCloseClick();
            }
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    /**
     * Declared as a caller hook for `Bitmap.recycle` within this class. When `BitmapRecycleHooker`
     * asks for tracking, it records the bitmap's hash code and the calling class; in every case it
     * then recycles through the hooker.
     */
    @HookCaller(value = "recycle")
    @HookClass(value = "android.graphics.Bitmap", scope = Scope.ALL_SELF)
    @Skip("com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.BitmapRecycleHooker")
    public static void INVOKEVIRTUAL_com_tencent_qqlive_mediaad_view_pause_QAdFullScreenPauseImgView_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_BitmapRecycleWeaver_recycle(Bitmap bmp) {
        if (BitmapRecycleHooker.shouldHandleBitmapRecycle()) {
            String recycler = CallerClass.get();
            BitmapRecycleHooker.handleBitmapRecycle(bmp.hashCode(), recycler);
        }
        BitmapRecycleHooker.recycle(bmp);
    }

    /**
     * Passed to the controller in `loadAd`. `onInitialShow` only logs, while `onShakeComplete`
     * forwards `isInShowTime` together with `mClickExtraInfo` to the poster click listener.
     */
    protected final IQAdPauseAdShakeController.OnPauseAdShakeListener mOnPauseAdShakeListener = new OnPauseAdBaseShakeListener() {
        @Override
        public void onInitialShow() {
            QAdLog.i(TAG, "[QAd]Shake onInitialShow");
        }

        @Override
        public void onShakeComplete(boolean isInShowTime) {
            QAdLog.i(TAG, "[QAd]Shake onShakeComplete");
            if (qAdPausePosterClickListener != null) {
                qAdPausePosterClickListener.onShakeComplete(mClickExtraInfo, isInShowTime);
            }
        }
    };
}
