/*
 * Renders an ad landing page as a LandingPageView. It builds a title bar from a host-supplied
 * LandingHandler, or from a default TitleBarView when the host has none. Each title-bar button is
 * tagged with an enum value, and onClick switches on that tag. The right button's tag flips
 * between refresh and share depending on a share switch, network state and the caller's flag.
 * Exceptions are reported through AdReporter, and so are mind pings, which use the order given to
 * the constructor.
 */
package com.tencent.tads.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.AppInfoUtils;
import com.tencent.adcore.utility.ShareUtils;
import com.tencent.adcore.view.AdCustomView;
import com.tencent.adcore.view.LandingPageView;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.report.AdReporter;
import com.tencent.tads.service.AppTadConfig;
import com.tencent.tads.splash.SplashConfigure;
import com.tencent.tads.util.AdUtils;

@QAPMInstrumented
public class TadPage extends LandingPageView implements View.OnClickListener {

    /**
     * Tags set on title-bar views; onClick dispatches on them, and updateRightImgButton retags the
     * same right button as SHARE or REFRESH.
     */
    private enum VIEW_TAG {
        EXIT,
        REFRESH,
        SHARE,
        BACK,
        ERROR_REFRESH
    }

    private TitleBarView titleBarView;
    /**
     * The title view's original padding, captured in addTitleBar, is the base that
     * updateTitleBarPadding scales.
     */
    private int titleViewPaddingLeft;
    private int titleViewPaddingTop;

    public TadPage(Context context, AdCustomView adCustomView, boolean isFromSplash, boolean isAllowFling,
                   LandingHandler landingHandler,  final TadOrder order) {
        super(context, adCustomView, isFromSplash, isAllowFling, landingHandler);
        // Exceptions are reported with the oid the base class passes, but mind pings are reported
        // against the order captured here, so the oid argument is only logged.
        setReportListener(new LandingPageView.ReportListener(){

            @Override
            public void onException(Throwable e, String oid) {
                AdReporter.getInstance().reportException(e, oid);
            }

            @Override
            public void onMindPing(String oid, String type) {
                AdLog.i("TadPage", "onMindPing, oid: " + oid + ", type: " + type);
                AdReporter.getInstance().reportMindPing(order, type);
            }
        });
        setInPlayer(false);
    }

    @Override
    protected void addTitleBar() {
        try {
            // The host handler's bar is preferred; when there is no handler or it returns null, a
            // default TitleBarView is created and initialized.
            if (AppTadConfig.getInstance().getTadServiceHandler() != null) {
                titleBarView = AppTadConfig.getInstance().getTadServiceHandler().createTitleBarView(context);
            } else {
                AdLog.i("TadPage", "getTadServiceHandler is null");
            }

            if (titleBarView == null) {
                AdLog.i("TadPage", "create common titleBar instance failed");
                titleBarView = new TitleBarView(context);
                titleBarView.init();
            }

            // All five parts are required; if any is missing, the bar is not added and the title,
            // button and loading fields are left unassigned.
            if (titleBarView.getTitleBar() == null || titleBarView.getExitView() == null || titleBarView.getTitleView() == null
                    || titleBarView.getRefreshAndShareButton() == null || titleBarView.getBackButton() == null) {
                AdLog.i("TadPage", "create titleBar failed");
                return;
            }

            titleBarView.getTitleBar().setId(99);
            // The bar spans the full width, with its height converted from the bar's dp value to
            // pixels and pinned to the top.
            RelativeLayout.LayoutParams titleBarLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    AdUtils.dpToPx(titleBarView.getTitleBarHeightInDp()));
            titleBarLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            titleBarView.setVisibility(VISIBLE);
            addView(titleBarView.getTitleBar(), titleBarLP);

            //  退出视图控件
            titleBarView.getExitView().setTag(VIEW_TAG.EXIT);
            titleBarView.getExitView().setOnClickListener(this);

            //	标题栏
            titleView = titleBarView.getTitleView();
            titleViewPaddingLeft = titleView.getPaddingLeft();
            titleViewPaddingTop = titleView.getPaddingTop();

            //	刷新、分享按钮
            rightImgButton = titleBarView.getRefreshAndShareButton();
            // The right button starts as REFRESH; updateRightImgButton may retag it SHARE later.
            rightImgButton.setTag(VIEW_TAG.REFRESH);
            rightImgButton.setOnClickListener(this);

            //	返回按钮
            backButton = titleBarView.getBackButton();
            backButton.setTag(VIEW_TAG.BACK);
            backButton.setOnClickListener(this);

            titleBarLoadingView = titleBarView.getTitleBarLoadingView();
        } catch (Throwable e) {
            AdLog.i("TadPage", "addTitleBar failed");
        }
    }

    @Override
    public void updateRightImgButton(boolean canShare, View rightImgBtn, boolean animExpand) {
        if (titleBarView != null && rightImgBtn != null) {
            boolean isNetworkAvailable = AppInfoUtils.isNetworkAvailable();
            boolean canShareFlag;
            // Share is offered only when the SDK switch, network availability and canShare are all
            // true. For example, canShare true while offline gives false, so the button is tagged
            // REFRESH and a click reloads the page.
            if (SplashConfigure.enableSdkLandingPageShare && isNetworkAvailable) {
                canShareFlag = canShare;
            } else {
                canShareFlag = false;
            }

            AdLog.i("TadPage", "updateRightImgButton, isShare: " + canShare + ", isNetworkAvailable: " + isNetworkAvailable +
                    ", enableSdkLandingPageShare: " + SplashConfigure.enableSdkLandingPageShare + ", canShare: " + canShareFlag);

            titleBarView.updateShareState(canShareFlag);
            rightImgBtn.setTag(canShareFlag ? VIEW_TAG.SHARE : VIEW_TAG.REFRESH);
            // animExpand only picks visibility here: true shows the button if it is not on screen,
            // false makes it GONE.
            if (animExpand) {
                if (!rightImgBtn.isShown()) {
                    rightImgBtn.setVisibility(VISIBLE);
                }
            } else {
                if (rightImgBtn.getVisibility() != GONE) {
                    rightImgBtn.setVisibility(GONE);
                }
            }
        } else {
            AdLog.d("TadPage", "updateRightImgButton failed");
        }
    }

    @Override
    public void onClick(View view) {
        QAPMActionInstrumentation.onClickEventEnter(view, this);
        // Views without a VIEW_TAG skip the switch but are still reported below.
        if (view.getTag() != null && view.getTag() instanceof VIEW_TAG) {
            switch ((VIEW_TAG) view.getTag()) {
                case EXIT:
                    if (pageListener != null) {
                        pageListener.onClose();
                    }

                    // The page listener is told first; then the host activity is finished when
                    // requested and the context is an Activity, otherwise only this landing view
                    // closes.
                    if (finishActivityOnExit) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    } else {
                        closeLandingView();
                    }
                    break;

                case REFRESH:
                    AdLog.d("TadPage", "refreshImgBtn onClick");
                    refresh();
                    break;
                case ERROR_REFRESH:
                    AdLog.d("TadPage", "errorRefreshBtn onClick");
                    refresh();
                    break;

                case SHARE:
                    // Share info not provided up front is read from the current web page on the
                    // first click; if it is still null, nothing is shared.
                    if (shareInfo == null) {
                        AdLog.d("TadPage", "share info is null while share button is clicked, get shareInfo from web page.");
                        shareInfo = ShareUtils.getShareInfo(shareHandler, pageTitle, webView);
                    }
                    AdLog.d("TadPage", "shareImgBtn onClick");
                    if (shareInfo != null) {
                        AdLog.i("TadPage", "shareInfo, title: " + shareInfo.getTitle() + ", subTitle: " + shareInfo.getSubtitle()
                                + ", url: " + shareInfo.getUrl() + ", logo: " + shareInfo.getLogo());
                        shareHandler.doShare(shareInfo.getTitle(), shareInfo.getSubtitle(), shareInfo.getUrl(),
                                shareInfo.getLogo(), true, null);
                    }
                    break;
                case BACK:
                    // BACK first dismisses a visible overlay and restores the page title and web
                    // view; only when no overlay is showing does it step back in web history.
                    if (webView == null) {
                        break;
                    }

                    if (overlayView != null && overlayView.isShown()) {
                        overlayView.setVisibility(GONE);

                        //  后退按钮
                        if (!webView.canGoBack()) {
                            // With no web history left, the back button is hidden and the title
                            // padding drops back to its base values.
                            backButton.setVisibility(GONE);
                            updateTitleBarPadding();
                        }

                        //  标题栏
                        if (titleView != null) {
                            titleView.setText(pageTitle);
                        }

                        if (webView.getView() != null) {
                            webView.getView().setVisibility(View.VISIBLE);
                        }
                    } else {
                        webView.goBack();
                    }
                    break;
                default:
                    break;
            }
        }
        // This reporting runs for every click, tagged or not, and the QAPM exit call closes the
        // bracket opened at the start of onClick.
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onViewClicked(view);
        QAPMActionInstrumentation.onClickEventExit();
    }

    private void updateTitleBarPadding() {
        if (backButton != null && titleView != null && rightImgButton != null) {
            // A visible back button doubles the horizontal padding on both sides, using the left
            // base for each; for example, a base of 12 px gives 24 px left and right, while top
            // and bottom keep the top base.
            if (backButton.isShown()) {
                titleView.setPadding(titleViewPaddingLeft * 2, titleViewPaddingTop,
                        titleViewPaddingLeft * 2, titleViewPaddingTop);
            } else {
                titleView.setPadding(titleViewPaddingLeft, titleViewPaddingTop,
                        titleViewPaddingLeft, titleViewPaddingTop);
            }
            titleView.invalidate();
        }
    }
}
