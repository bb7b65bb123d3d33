/*
 * Base class for the landscape pause-image ad views: subclasses build the poster in init and
 * populate it in fillDataToView. This class keeps the shared data, the click wiring, the button
 * colours and the poster sizing. setData hides the view for null data, or shows it and fills it.
 * The poster is sized as a 4:3 box whose height is 9/16 of a share of the parent's width. The size
 * is recomputed on setParentView, on size changes and on activity UI size-type changes, and
 * dispatchTouchEvent records press and release points for the click callbacks.
 */
package com.tencent.qqlive.mediaad.view.pause;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.qqlive.bridge.adapter.QADExtraServiceAdapter;
import com.tencent.qqlive.mediaad.data.pausead.QAdPauseUIInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.adaptive.UISizeType;
import com.tencent.qqlive.ona.protocol.jce.AdCustomActionButtonInfo;
import com.tencent.qqlive.ona.protocol.jce.AdInsideTitleInfo;
import com.tencent.qqlive.qadcommon.util.QAdDeviceUtils;
import com.tencent.qqlive.qadreport.adclick.QAdStandardClickReportInfo;
import com.tencent.qqlive.qaduikit.common.ui.QAdUISizeHelper;
import com.tencent.qqlive.qaduikit.common.ui.QAdUISizeTypeChangeListener;
import com.tencent.qqlive.qaduikit.common.ui.QAdUISizeTypeConverter;

import java.util.Map;

/**
 * 横屏暂停贴片广告 基础View，实现默认逻辑，作为各自互动暂停图贴片View的基类
 */
@SuppressLint({"InflateParams", "ViewConstructor"})
public abstract class QAdAbstractPauseImgView extends LinearLayout {
    protected static final String TAG = "QAdAbstractPauseImgView";

    // Share of the parent width used as the base for the poster height; subclasses can vary it
    // through getProportion.
    private static final double VIEW_WIDTH_DEFAULT_PROPORTION = 0.5d;

    // 暂停广告UI数据对象
    protected QAdPauseUIInfo mPauseAdUIInfo;
    // 上下文
    protected Context mContext;
    // 广告图View的根容器
    protected ViewGroup mAdPoster;
    // 父容器
    protected ViewGroup mParentView;
    // 点击事件对象
    protected QAdStandardClickReportInfo.ClickExtraInfo mClickExtraInfo;
    // 按钮选中态背景色
    protected int mHighLightColor = 0xFFFF6022;
    // 按钮正常背景色
    protected int mNormalBgColor =  0x9F333333;

    public interface QAdPausePosterClickListener {
        void onPosterClick(QAdStandardClickReportInfo.ClickExtraInfo clickExtraInfo);

        void onActionButtonClick(QAdStandardClickReportInfo.ClickExtraInfo clickExtraInfo);

        void onTitleClick(QAdStandardClickReportInfo.ClickExtraInfo clickExtraInfo);

        void onTipsClick();

        void onCloseClick();

        void onPostRltClick(QAdStandardClickReportInfo.ClickExtraInfo playClickInfo);
        void onExtraReport(String actionId, Map<String, Object> extraReportParams);

        void onShakeComplete(QAdStandardClickReportInfo.ClickExtraInfo clickExtraInfo, boolean goNext);

        void showRetainDialog(QAdPauseRetainInfo pauseRetainInfo);

    }

    // Resizes only when the size type actually changed, posting the work to the view's message
    // queue instead of running it inside the callback.
    private final QAdUISizeTypeChangeListener uiSizeTypeChangeListener = new QAdUISizeTypeChangeListener() {
        @Override
        public void onUISizeTypeChange(UISizeType uiSizeType, boolean sizeTypeChanged) {
            if (sizeTypeChanged) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setImageRootLayoutParams(QAdUISizeTypeConverter.convertUISizeType(uiSizeType));
                        setActionButtonVisible();
                    }
                });
            }
        }
    };

    // init is called here, before any subclass field initialisers have run, so an init override
    // must not rely on subclass fields already being set.
    public QAdAbstractPauseImgView(Context context) {
        super(context);
        mContext = context;
        init(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    abstract void init(Context context);

    // 设置暂停图海报点击监听器
    public void setQAdPauseImgClickListener(QAdPausePosterClickListener qAdPausePosterClickListener) {
        this.qAdPausePosterClickListener = qAdPausePosterClickListener;
    }

    // 填充数据到View上
    abstract void fillDataToView();

    // 获取行动按钮显示文案
    protected String getActionButtonText() {
        if (mPauseAdUIInfo == null) {
            return "";
        }
        int adActionType = mPauseAdUIInfo.adActionType;
        // Action types 1 to 4 and 100 prefer the second subtitle, which counts only while the app
        // is not installed. Every other case falls back to the first subtitle, then to an empty
        // string; for example, type 2 with isInstall true shows the first subtitle.
        if ((1 == adActionType ||
                2 == adActionType ||
                3 == adActionType ||
                4 == adActionType ||
                100 == adActionType) &&
                isSecondSubTitleValid()) {
            return mPauseAdUIInfo.adTitleInfo.secondSubTitle;
        } else if (isFirstSubTitleValid()) {
            return mPauseAdUIInfo.adTitleInfo.firstSubTitle;
        }
        return "";
    }

    private boolean isFirstSubTitleValid() {
        return mPauseAdUIInfo.adTitleInfo != null && !TextUtils.isEmpty(mPauseAdUIInfo.adTitleInfo.firstSubTitle);
    }

    private boolean isSecondSubTitleValid() {
        return !mPauseAdUIInfo.isInstall &&
                mPauseAdUIInfo.adTitleInfo != null && !TextUtils.isEmpty(mPauseAdUIInfo.adTitleInfo.secondSubTitle);
    }

    public void refreshInstallState(boolean isInstall) {
        // Needs non-null info from setData. It changes what the next getActionButtonText call
        // returns but does not refresh the view.
        mPauseAdUIInfo.isInstall = isInstall;
    }

    public void refreshActionButtonText(String text) {
        // do nothing
    }

    // Null hides the view and skips fillDataToView, so fillDataToView is never reached from here
    // with null info.
    public void setData(QAdPauseUIInfo pauseAdUIInfo) {
        mPauseAdUIInfo = pauseAdUIInfo;
        if (mPauseAdUIInfo == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        fillDataToView();
    }

    protected void setAdPosterClickListener() {
        if (mAdPoster != null) {
            // The click passes mClickExtraInfo as dispatchTouchEvent last filled it, with the
            // EventCollector calls wrapped around the listener call.
            mAdPoster.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    if (qAdPausePosterClickListener != null) {
                        qAdPausePosterClickListener.onPosterClick(mClickExtraInfo);
                    }
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
        }
    }

    protected QAdPausePosterClickListener qAdPausePosterClickListener;

    protected boolean isRegularScreen(int sizeType) {
        return 1 == sizeType || sizeType == 0;
    }

    // Ignores sizeType and returns the default share for every type; subclasses may override it
    // per type.
    protected double getProportion(int sizeType) {
        return VIEW_WIDTH_DEFAULT_PROPORTION;
    }

    // On regular screens (size types 0 and 1) the poster is resized only on a pad; all other size
    // types are always resized.
    private boolean needConfigLayoutParam(int sizeType) {
        if (isRegularScreen(sizeType)) {
            return QAdUISizeHelper.isPad(mContext);
        }
        return true;
    }

    protected void setImageRootLayoutParams(int sizeType) {
        // Skips resizing while the poster has no layout params yet.
        if (mAdPoster != null && needConfigLayoutParam(sizeType)) {
            ViewGroup.LayoutParams layoutParams = mAdPoster.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            mAdPoster.setLayoutParams(configLayoutParam(layoutParams, getProportion(sizeType)));
        }
    }

    // Example: a parent width of 1920 with proportion 0.5 gives a height of 1920*0.5*9/16 = 540
    // and a width of 540*4/3 = 720. A parent with width 0 falls back to QAdDeviceUtils.sWidth, and
    // without a parent view the params come back unchanged.
    private ViewGroup.LayoutParams configLayoutParam(ViewGroup.LayoutParams layoutParams, double proportion) {
        if (mParentView == null) {
            return layoutParams;
        }
        final int parentWidth = mParentView.getWidth();
        int adWidth = parentWidth <= 0 ? QAdDeviceUtils.sWidth : parentWidth;
        layoutParams.height = (int) (adWidth * proportion * 9d / 16);
        layoutParams.width = layoutParams.height * 4 / 3;
        return layoutParams;
    }

    // Sizing depends on the parent's width, so the poster is resized and the button refreshed as
    // soon as the parent is known.
    public void setParentView(ViewGroup parentView) {
        mParentView = parentView;
        setImageRootLayoutParams(QAdUISizeHelper.getCurrentUISizeType(this));
        setActionButtonVisible();
    }

    // Empty hook that runs after every resize path.
    protected void setActionButtonVisible(){
        // do nothing
    }

    protected void releaseAd() {
    }

    public ViewGroup getAdImageContainer() {
        return mAdPoster;
    }

    protected boolean useLargeMode() {
        // Large mode needs both the flag in the ad data and a phone in a regular-size screen.
        return (mPauseAdUIInfo != null && mPauseAdUIInfo.isLargeMode())
                && (QAdUISizeHelper.isPhoneRegularScreen(getContext(), QAdUISizeHelper.getCurrentUISizeType(this)));
    }
    protected void initActionBgColor(){
        // Each default colour is replaced only when the button info gives a non-empty string that
        // maps to a colour.
        if(mPauseAdUIInfo != null && mPauseAdUIInfo.getAdCustomActionButtonInfo() != null){
            AdCustomActionButtonInfo adCustomActionButtonInfo = mPauseAdUIInfo.getAdCustomActionButtonInfo();
            if(!TextUtils.isEmpty(adCustomActionButtonInfo.bgColor)){
                Integer bgColor = QADExtraServiceAdapter.getMappingColorValueInt(adCustomActionButtonInfo.bgColor);
                if(bgColor != null){
                    mNormalBgColor = bgColor;
                }
            }

            if(!TextUtils.isEmpty(adCustomActionButtonInfo.hightlightBgColor)){
                Integer hightLightColor = QADExtraServiceAdapter.getMappingColorValueInt(adCustomActionButtonInfo.hightlightBgColor);
                if(hightLightColor != null){
                    mHighLightColor = hightLightColor;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerUISizeTypeChangeListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterUISizeTypeChangeListener();
    }

    private void registerUISizeTypeChangeListener() {
        // Registration needs an Activity; with any other context, only onSizeChanged and
        // setParentView resize the poster.
        if (mContext instanceof Activity) {
            QAdUISizeHelper.registerUISizeTypeChangeListener((Activity) mContext, uiSizeTypeChangeListener);
        }
    }

    private void unregisterUISizeTypeChangeListener() {
        if (mContext instanceof Activity) {
            QAdUISizeHelper.unregisterUISizeTypeChangeListener((Activity) mContext, uiSizeTypeChangeListener);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the resize runs after the current layout pass instead of changing layout
        // params during it.
        post(new Runnable() {
            @Override
            public void run() {
                setImageRootLayoutParams(QAdUISizeHelper.getCurrentUISizeType(QAdAbstractPauseImgView.this));
                setActionButtonVisible();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each point is the raw screen position minus the poster's position in the window, and the
        // size comes from the last measure. The values are written before super dispatches the
        // event, so a click fired from that ACTION_UP reads them; this method never consumes
        // events itself.
        if (mAdPoster != null) {
            int[] location = new int[2];
            mAdPoster.getLocationInWindow(location);
            int viewX = location[0];
            int viewY = location[1];
            // Created lazily on the first touch, so a click that arrives without any touch passes
            // null.
            if (mClickExtraInfo == null) {
                mClickExtraInfo = new QAdStandardClickReportInfo.ClickExtraInfo();
            }
            mClickExtraInfo.width = mAdPoster.getMeasuredWidth();
            mClickExtraInfo.height = mAdPoster.getMeasuredHeight();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mClickExtraInfo.downX = (int) ev.getRawX() - viewX;
                    mClickExtraInfo.downY = (int) ev.getRawY() - viewY;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mClickExtraInfo.upX = (int) ev.getRawX() - viewX;
                    mClickExtraInfo.upY = (int) ev.getRawY() - viewY;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
