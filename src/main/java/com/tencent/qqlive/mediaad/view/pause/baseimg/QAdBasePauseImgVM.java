/*
 * Acts as the view model behind a pause-screen image ad: it holds a QAdPauseUIInfo and drives a
 * bound view by setting observable fields for visibility, bitmaps, colours, parent attachment,
 * rich media, exposure and close. fillDataToView runs the display sequence (blurred background,
 * poster, rich media, adding the view, origin exposure), so setData and setPlayerCapture must run
 * before it. Touches recorded by dispatchTouchEvent become the ClickExtraInfo that every click
 * callback forwards to the QAdPauseViewEventListener set through setEventListener. Bitmaps held
 * here, the blurred player capture and the poster, are recycled in destroyPlayerCapture and
 * doDestroy.
 */
package com.tencent.qqlive.mediaad.view.pause.baseimg;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.bridge.adapter.QADExtraServiceAdapter;
import com.tencent.qqlive.databinding.field.ImageViewBitmapField;
import com.tencent.qqlive.mediaad.data.pausead.QAdPauseUIInfo;
import com.tencent.qqlive.mediaad.pause.QAdPauseViewEventListener;
import com.tencent.qqlive.mediaad.view.pause.QAdAbstractPauseImgView;
import com.tencent.qqlive.mediaad.view.pause.QAdPauseRetainInfo;
import com.tencent.qqlive.mediaad.view.preroll.QAdRichMediaViewManager;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdActionButtonHighlightField;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdAddViewToParentField;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdAttachToField;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdClosePauseField;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdCreateRichMediaAdField;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdValidExposureField;
import com.tencent.qqlive.modules.mvvm_architecture.MVVMViewModel;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.BgColorField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.VisibilityField;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.BitmapRecycleHooker;
import com.tencent.qqlive.ona.protocol.jce.AdCustomActionButtonInfo;
import com.tencent.qqlive.ona.protocol.jce.AdInsideTitleInfo;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadreport.adclick.QAdStandardClickReportInfo.ClickExtraInfo;
import com.tencent.qqlive.qadutils.PauseAdUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.devreport.OVBInsideDevReport;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.roc.weaver.base.CallerClass;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;
import com.tencent.roc.weaver.base.annotations.Skip;

import java.util.Map;

/**
 * Implements the poster click listener by forwarding each callback to mEventListener; subclasses
 * may override showPauseAd and setPosterImg, and must call super from setPosterClose and
 * refreshActionButtonText.
 */
public abstract class QAdBasePauseImgVM extends MVVMViewModel implements QAdAbstractPauseImgView.QAdPausePosterClickListener {
    private static final String TAG = "QAdBasePauseImgVM";
    /**
     * Default action button colours; initActionBgColor replaces them only when the custom button
     * info gives a non-empty colour string that maps to a non-null value.
     */
    protected int mNormalBgColor = 0x9f333333;
    protected int mHighLightColor = 0xffff6022;
    /**
     * Created on the first dispatchTouchEvent and reused afterwards, so it stays null until a
     * touch arrives and holds the latest down and up positions.
     */
    protected ClickExtraInfo mClickExtraInfo;
    // close field
    protected final QAdClosePauseField mCloseField = new QAdClosePauseField();
    // attach to field
    protected final QAdAttachToField mAttachToField = new QAdAttachToField();
    // add view to parent
    protected final QAdAddViewToParentField mAddViewToParentField = new QAdAddViewToParentField();
    // blur pause background
    protected final BgColorField mBlurPauseBackgroundMaskBgField = new BgColorField();
    /**
     * These three blur fields plus the mask colour field are written only by showBlurBg, and only
     * when mData.isBlurBg is true.
     */
    protected final VisibilityField mBlurPauseBackgroundVisibilityField = new VisibilityField();
    protected final VisibilityField mBlurPauseBackgroundImgVisibilityField = new VisibilityField();
    protected final ImageViewBitmapField mBlurPauseBackgroundImgBitmapField = new ImageViewBitmapField();

    /**
     * showPauseAd sets this to VISIBLE before setAdPoster runs, so a GONE set by setPosterImg for
     * a missing or recycled poster wins.
     */
    protected final VisibilityField mPauseAdVisibility = new VisibilityField();

    // pause poster
    protected final ImageViewBitmapField mPosterImageBitmapField = new ImageViewBitmapField();
    protected final VisibilityField mPosterCloseButtonVisibilityField = new VisibilityField();

    // valid Ad Exposure
    protected final QAdValidExposureField mValidExposureField = new QAdValidExposureField();
    // create rich media ad
    protected final QAdCreateRichMediaAdField mCreateRichMediaAdField = new QAdCreateRichMediaAdField();
    // refresh action button highlight
    protected final QAdActionButtonHighlightField mActionButtonHighlightField = new QAdActionButtonHighlightField();

    /**
     * Mask drawn over the blurred capture; the NO_CAPTURE colour below is used instead when no
     * capture is held.
     */
    private static final int COLOR_BLUR_BACKGROUND_MASK_COLOR = 0x7f000000;
    // 没有播放器截图时的背景蒙层
    private static final int COLOR_BLUR_BACKGROUND_MASK_COLOR_NO_CAPTURE = 0xff111111;

    /**
     * Can become null after doDestroy, so most methods check it before use.
     */
    protected QAdPauseUIInfo mData;
    /**
     * Blurred copy of the player frame kept by this object; destroyPlayerCapture recycles it and
     * resets it to null.
     */
    private Bitmap mPlayerCapture;
    private QAdPauseViewEventListener mEventListener;
    /**
     * At most one manager is kept; creating a new rich media ad releases the previous one first.
     */
    private QAdRichMediaViewManager mRichMediaViewManager;

    public QAdBasePauseImgVM(@NonNull Application application, @NonNull QAdPauseUIInfo data) {
        super(application);
        mData = data;
    }

    // recycles a bitmap through the stability guard hooker
    @HookCaller("recycle")
    @HookClass(scope = Scope.ALL_SELF, value = "android.graphics.Bitmap")
    @Skip("com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.BitmapRecycleHooker")
    public static void INVOKEVIRTUAL_com_tencent_qqlive_mediaad_view_pause_baseimg_QAdBasePauseImgVM_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_BitmapRecycleWeaver_recycle(Bitmap bitmap) {
        // Reporting the recycle with the caller's class name happens only when the hooker asks for
        // it; the recycle itself runs in both cases.
        if (BitmapRecycleHooker.shouldHandleBitmapRecycle()) {
            String callerClass = CallerClass.get();
            BitmapRecycleHooker.handleBitmapRecycle(bitmap.hashCode(), callerClass);
        }
        BitmapRecycleHooker.recycle(bitmap);
    }

    public void attachTo(@Nullable ViewGroup parent) {
        QAdLog.d(TAG, "attachTo");
        // A null parent is dropped so observers of mAttachToField never receive null.
        if (parent == null) {
            return;
        }
        mAttachToField.setValue(parent);
    }

    public void closeAd() {
        QAdLog.i(TAG, "closeAd");
        mCloseField.setValue(true);
    }

    public void createRichMediaAdInner(@NonNull Context context, @NonNull FrameLayout container) {
        QAdLog.i(TAG, "createRichMediaAdInner");
        // Without data there is nothing to render, and any existing manager is left as it is.
        if (mData == null) {
            return;
        }
        // Releasing the old manager before replacing the reference keeps a second rich media view
        // from staying alive unreferenced.
        if (mRichMediaViewManager != null) {
            mRichMediaViewManager.releaseRichMedia();
        }
        mRichMediaViewManager = new QAdRichMediaViewManager();
        mRichMediaViewManager.createRichMediaAd(context, mData.richMediaItem, mData.requestId, mData.definition, 0, false, container, null, mOnRichMediaAdEventListener);
    }

    public void destroyPlayerCapture() {
        // The isRecycled check stops a second recycle, and clearing the field makes a later
        // showBlurBg take the no-capture branch.
        if (null != mPlayerCapture && !mPlayerCapture.isRecycled()) {
            INVOKEVIRTUAL_com_tencent_qqlive_mediaad_view_pause_baseimg_QAdBasePauseImgVM_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_BitmapRecycleWeaver_recycle(mPlayerCapture);
            mPlayerCapture = null;
            QAdLog.i(TAG, "destroyPlayerCapture");
        }
    }

    /**
     * 记录点击坐标信息，用于点击上报
     */
    @MainThread
    public void dispatchTouchEvent(@NonNull MotionEvent event, @NonNull ViewGroup container) {
        // Positions are made relative to the container by subtracting its window location from the
        // raw coordinates; with the window at the screen origin, a container at (100, 200) and a
        // raw down at (150, 260) give downX 50 and downY 60.
        int[] location = new int[2];
        container.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        if (mClickExtraInfo == null) {
            mClickExtraInfo = new ClickExtraInfo();
        }
        // Size is refreshed on every event, so the report uses the container's latest measured
        // size.
        mClickExtraInfo.width = container.getMeasuredWidth();
        mClickExtraInfo.height = container.getMeasuredHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mClickExtraInfo.downX = ((int) event.getRawX()) - left;
                mClickExtraInfo.downY = ((int) event.getRawY()) - top;
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture also records its end point as the up position.
            case MotionEvent.ACTION_CANCEL:
                mClickExtraInfo.upX = ((int) event.getRawX()) - left;
                mClickExtraInfo.upY = ((int) event.getRawY()) - top;
                break;
            default:
                break;
        }
    }

    public void doDestroy() {
        QAdLog.i(TAG, "doDestroy");
        // Rich media is released first, and the manager is set to null even when no poster exists.
        if (mRichMediaViewManager != null) {
            mRichMediaViewManager.releaseRichMedia();
            mRichMediaViewManager = null;
        }
        if (null != mData) {
            // mData is cleared only inside the poster branch; with a null poster the data object
            // stays set.
            Bitmap posterImg = mData.posterImg;
            if (posterImg != null) {
                INVOKEVIRTUAL_com_tencent_qqlive_mediaad_view_pause_baseimg_QAdBasePauseImgVM_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_BitmapRecycleWeaver_recycle(posterImg);
                mData = null;
                QAdLog.i(TAG, "PauseAd has destroyed");
            }
        }
    }

    void fillDataToView(@NonNull ViewGroup parent) {
        QAdLog.i(TAG, "fillDataToView");
        // Order matters: the blur background reads mPlayerCapture set earlier, the poster and rich
        // media fields are set before the view is added, and origin exposure fires last.
        if (mData != null) {
            showBlurBg();
            showPauseAd();
            showRichMediaAd();
            addView(parent);
            onAdOriginExposure();
        }
    }

    @NonNull
    protected String getActionButtonText() {
        if (mData == null) {
            return "";
        }
        // Action types 1 to 4 and 100 prefer the second subtitle and fall through to the first
        // when it is invalid; for example type 3 with isInstall true skips the second subtitle and
        // returns the first, while any other type checks only the first.
        switch (mData.adActionType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 100:
                if (isSecondSubTitleValid()) {
                    return StringUtils.toStr(mData.adTitleInfo.secondSubTitle, "");
                }
                // fall through to the first subtitle
            default:
                if (isFirstSubTitleValid()) {
                    return StringUtils.toStr(mData.adTitleInfo.firstSubTitle, "");
                }
        }
        // Reached when the first subtitle is also invalid, so callers get an empty string and
        // never null.
        return "";
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }

    public int getNormalBgColor() {
        return mNormalBgColor;
    }

    protected void initActionBgColor() {
        // 初始化action背景色
        if (mData != null && mData.getAdCustomActionButtonInfo() != null) {
            AdCustomActionButtonInfo adCustomActionButtonInfo = mData.getAdCustomActionButtonInfo();
            if (!TextUtils.isEmpty(adCustomActionButtonInfo.bgColor)) {
                Integer color = QADExtraServiceAdapter.getMappingColorValueInt(adCustomActionButtonInfo.bgColor);
                if (null != color) {
                    mNormalBgColor = color;
                }
            }
            if (!TextUtils.isEmpty(adCustomActionButtonInfo.hightlightBgColor)) {
                Integer color = QADExtraServiceAdapter.getMappingColorValueInt(adCustomActionButtonInfo.hightlightBgColor);
                if (null != color) {
                    mHighLightColor = color;
                }
            }
        }
    }

    /**
     * The no-argument click overloads pass null, but each one-argument override sends the stored
     * mClickExtraInfo regardless of its argument.
     */
    public void onActionButtonClick() {
        onActionButtonClick(null);
    }

    public void onAdOriginExposure() {
        QAdLog.i(TAG, "onAdOriginExposure");
        if (mEventListener != null) {
            mEventListener.onAdOriginExposure();
        }
        // After the listener is told and the dev report is sent, mValidExposureField is set to
        // true for the bound view to observe.
        OVBInsideDevReport.reportPauseValidExpose(false);
        mValidExposureField.setValue(true);
    }

    public void onAdValidExposure() {
        QAdLog.i(TAG, "onAdValidExposure");
        if (mEventListener != null) {
            mEventListener.onAdValidExposure();
        }
    }

    @Override
    public void onCloseClick() {
        QAdLog.i(TAG, "onCloseClick");
        if (mEventListener != null) {
            mEventListener.onCloseClick();
        }
    }

    // extra report
    @Override
    public void onExtraReport(String type, Map<String, Object> params) {
        if (mEventListener != null) {
            mEventListener.onExtraReport(type, params);
        }
    }

    public void onPostRltClick() {
        onPostRltClick(null);
    }

    public void onPosterClick() {
        onPosterClick(null);
    }

    @MainThread
    public void onScreenVertical() {
        // Only screenMode 2 is forwarded; any other mode, or missing data, does nothing.
        if (mData != null && mData.screenMode == 2) {
            QAdLog.d(TAG, "onSizeChanged, is portrait");
            if (mEventListener != null) {
                mEventListener.onScreenVertical();
            }
        }
    }

    @Override
    public void onShakeComplete(ClickExtraInfo clickExtraInfo, boolean isShake) {
        QAdLog.i(TAG, "onShakeComplete");
        if (mEventListener != null) {
            mEventListener.onShakeComplete(clickExtraInfo, isShake);
        }
    }

    @Override
    public void onTipsClick() {
        QAdLog.i(TAG, "onTipsClick");
        if (mEventListener != null) {
            mEventListener.onTipsClick();
        }
    }

    public void onTitleClick() {
        onTitleClick(null);
    }

    @CallSuper
    public void refreshActionButtonText(@Nullable String actionButtonText) {
        // The base version only logs an empty text; overrides add the display update and must call
        // super.
        if (TextUtils.isEmpty(actionButtonText)) {
            QAdLog.i(TAG, "refreshActionButtonText: text is empty");
        }
    }

    public void refreshInstallState(boolean installed) {
        if (mData != null) {
            // The install flag feeds isSecondSubTitleValid, so once installed getActionButtonText
            // no longer returns the second subtitle.
            mData.isInstall = installed;
        }
    }

    public void setData(@NonNull QAdPauseUIInfo data) {
        // Replaces the reference only; the view changes when fillDataToView runs again.
        this.mData = data;
    }

    public void setEventListener(QAdPauseViewEventListener listener) {
        this.mEventListener = listener;
    }

    public void setPlayerCapture(@Nullable Bitmap playerCapture) {
        // A blurred copy is made only when data exists and asks for a blurred background;
        // otherwise mPlayerCapture keeps any earlier value.
        if (playerCapture != null && null != mData) {
            if (mData.isBlurBg) {
                QAdLog.d(TAG, "origin blur image: " + playerCapture.getWidth() + "&" + playerCapture.getHeight());
                QAdLog.d(TAG, "Start blur image: " + System.currentTimeMillis());
                mPlayerCapture = PauseAdUtils.blurImage(playerCapture);
                QAdLog.d(TAG, "End blur image: " + System.currentTimeMillis());
            } else {
                QAdLog.d(TAG, "setPlayerCapture: no need to blur");
            }
        }
        // 此处需要判断，如果playerCapture不为空，但是在此条件下mPlayerCapture为空，则需要清理playerCapture
        // 若playerCapture为空，则不需要清理
        if (mPlayerCapture == null && playerCapture != null) {
            // The incoming bitmap is recycled when this call leaves mPlayerCapture null, for
            // example when isBlurBg is false and no earlier capture is held, or when blurImage
            // returned null.
            QAdLog.d(TAG, "setPlayerCapture: recycle playerCapture");
            INVOKEVIRTUAL_com_tencent_qqlive_mediaad_view_pause_baseimg_QAdBasePauseImgVM_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_BitmapRecycleWeaver_recycle(playerCapture);
        }
    }

    @CallSuper
    protected void setPosterClose() {
        // Overrides must call super so the close button still becomes visible.
        QAdLog.i(TAG, "setPosterClose");
        // set poster close
        mPosterCloseButtonVisibilityField.setValue(View.VISIBLE);
    }

    protected void setPosterImg() {
        QAdLog.i(TAG, "setPosterImg");
        // A missing or already recycled poster hides the whole pause ad instead of binding an
        // unusable bitmap.
        if (mData != null && mData.posterImg != null) {
            Bitmap posterImg = mData.posterImg;
            if (!posterImg.isRecycled()) {
                // set poster image
                mPosterImageBitmapField.setValue(mData.posterImg);
            } else {
                // 设置为不显示
                QAdLog.i(TAG, "setPosterImg: posterImg.isRecycler");
                mPauseAdVisibility.setValue(View.GONE);
                INVOKEVIRTUAL_com_tencent_qqlive_mediaad_view_pause_baseimg_QAdBasePauseImgVM_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_BitmapRecycleWeaver_recycle(mData.posterImg);
            }
        } else {
            QAdLog.i(TAG, "setPosterImg data is null");
            mPauseAdVisibility.setValue(View.GONE);
        }
    }

    private void addView(@NonNull ViewGroup parent) {
        // add view to parent
        OVBInsideDevReport.reportPauseAddView(false);
        mAddViewToParentField.setValue(parent);
    }

    private boolean isFirstSubTitleValid() {
        // Uses mData without a null check; callers reach it only from getActionButtonText after
        // its null check.
        return mData.adTitleInfo != null && !TextUtils.isEmpty(mData.adTitleInfo.firstSubTitle);
    }

    private boolean isSecondSubTitleValid() {
        // The second subtitle counts only while the app is not installed, in addition to having
        // non-empty text.
        return !mData.isInstall && mData.adTitleInfo != null && !TextUtils.isEmpty(mData.adTitleInfo.secondSubTitle);
    }

    private void setAdPoster() {
        // set poster image
        setPosterImg();
        // set poster close
        setPosterClose();
    }

    private void showBlurBg() {
        // Called only from fillDataToView, which has already checked mData.
        if (!mData.isBlurBg) {
            // 不需要模糊
            return;
        }
        QAdLog.i(TAG, "showBlurBg");
        // show blur background
        mBlurPauseBackgroundVisibilityField.setValue(View.VISIBLE);
        // With a capture, both the image and the lighter mask are shown; without one, only the
        // background and the darker no-capture mask are shown.
        if (mPlayerCapture != null) {
            // show blur bg image
            mBlurPauseBackgroundImgVisibilityField.setValue(View.VISIBLE);
            // set image bitmap
            mBlurPauseBackgroundImgBitmapField.setValue(mPlayerCapture);
            mBlurPauseBackgroundMaskBgField.setValue(COLOR_BLUR_BACKGROUND_MASK_COLOR);
        } else {
            mBlurPauseBackgroundMaskBgField.setValue(COLOR_BLUR_BACKGROUND_MASK_COLOR_NO_CAPTURE);
        }
    }

    private void showRichMediaAd() {
        // Rich media needs both H5 support and a rich-media ad; setting the field leaves creation
        // to whoever observes it.
        if (!AdCoreUtils.isH5Supported()) {
            QAdLog.i(TAG, "showRichMediaAd: is not support h5");
            return;
        }
        if (mData == null || !mData.isRichMedia) {
            QAdLog.i(TAG, "showRichMediaAd: data is null or is not rich media");
            return;
        }
        QAdLog.i(TAG, "showRichMediaAd");
        mCreateRichMediaAdField.setValue(true);
    }

    protected void showPauseAd() {
        QAdLog.i(TAG, "showPauseAd");
        // Made visible before the poster step so that setPosterImg can still hide it.
        mPauseAdVisibility.setValue(View.VISIBLE);
        setAdPoster();
    }

    @Override
    public void showRetainDialog(QAdPauseRetainInfo pauseRetainInfo) {
        QAdLog.i(TAG, "showRetainDialog");
        if (mEventListener != null) {
            mEventListener.showRetainDialog(pauseRetainInfo);
        }
    }

    // click
    @Override
    public void onActionButtonClick(ClickExtraInfo clickExtraInfo) {
        QAdLog.i(TAG, "onActionButtonClick");
        if (mEventListener != null) {
            // Sends the touch info recorded by dispatchTouchEvent, which is null if no touch has
            // arrived yet.
            mEventListener.onActionButtonClick(mClickExtraInfo);
        }
    }

    @Override
    public void onPostRltClick(ClickExtraInfo clickExtraInfo) {
        QAdLog.i(TAG, "onPostRltClick");
        if (mEventListener != null) {
            // The post-RLT click reaches the listener as onPosterRLTClick.
            mEventListener.onPosterRLTClick(mClickExtraInfo);
        }
    }

    @Override
    public void onPosterClick(@Nullable ClickExtraInfo clickExtraInfo) {
        QAdLog.i(TAG, "onPosterClick");
        if (mEventListener != null) {
            mEventListener.onPosterClick(mClickExtraInfo);
        }
    }

    @Override
    public void onTitleClick(ClickExtraInfo clickExtraInfo) {
        QAdLog.i(TAG, "onTitleClick");
        if (mEventListener != null) {
            mEventListener.onTitleClick(mClickExtraInfo);
        }
    }

    public QAdPauseUIInfo getData() {
        return mData;
    }

    // rich-media listener
    private final QAdRichMediaViewManager.OnRichMediaAdEventListener mOnRichMediaAdEventListener = new QAdRichMediaViewManager.OnRichMediaAdEventListener() {

        @Override
        public void onMraidViewClick(String url, int clickType) {
            // do click
            if (clickType == 2 && mEventListener != null) {
                mEventListener.onRichMediaClick(url);
            }
        }

        @Override
        public void onCreateMraidViewSuccess() {
            // ignore
        }

        @Override
        public void onCreateMraidViewFailed() {
            // ignore
        }

        @Override
        public void setLoadingViewVisible(boolean isVisible) {
            // ignore
        }

        @Override
        public void onCustomCommand(String key, Object object) {
            // ignore
        }

        @Override
        public void onInsideViewVisibilityChange(int position, int visibility) {
            // ignore
        }

        @Override
        public String getAnchorInfoJson() {
            // Rich media gets no anchor JSON and a played progress and position of zero, and
            // seekVideo does nothing.
            return null;
        }

        @Override
        public float getVideoPlayedProgress() {
            return 0;
        }

        @Override
        public int getPlayedPosition() {
            return 0;
        }

        @Override
        public void seekVideo(int position) {
            // ignore
        }
    };

}
