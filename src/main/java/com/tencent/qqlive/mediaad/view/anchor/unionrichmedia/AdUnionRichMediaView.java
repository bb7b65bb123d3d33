/*
 * Hosts an H5 rich-media ad page over an anchor ad and bridges it to native code. attachWebView
 * builds the web view and a JS API. The API's handler answers the page's queries for played
 * position, anchor info and ad info through IRichMediaCallBack. Its event listener turns page
 * events into split-screen or full-screen requests on the anchor listener. The page declares
 * rectangles through qAdSetInteractArea, and onTouchEvent forwards only gestures that begin inside
 * one of them to the web view; detaching from the window destroys the web view.
 */
package com.tencent.qqlive.mediaad.view.anchor.unionrichmedia;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.qqlive.mediaad.controller.QAdAnchorBaseController;
import com.tencent.qqlive.mediaad.view.anchor.manager.UnionRichMediaJsonHelper;
import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.qqlive.module.jsapi.api.H5Message;
import com.tencent.qqlive.module.jsapi.api.JsCallback;
import com.tencent.qqlive.modules.vb.webview.output.VBH5MessageHelper;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorPointItem;
import com.tencent.qqlive.qadcommon.splitpage.h5.IQadUnionWebView;
import com.tencent.qqlive.qadcommon.splitpage.h5.LandPageJumpUtil;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadcore.js.handler.IUnionRichMediaJsHandler;
import com.tencent.qqlive.qadcore.js.unionjsapi.QAdUnionBaseJsApi;
import com.tencent.qqlive.qadcore.js.unionjsapi.QAdUnionRichMediaJsApi;
import com.tencent.qqlive.qadreport.adaction.baseaction.ActionHandlerEvent;
import com.tencent.qqlive.qadreport.adaction.baseaction.QADCoreActionInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdUnionRichMediaView extends FrameLayout {
    private static final String TAG = "AdUnionRichMediaView";
    private static final String EVENT_ID_NOTIFY_PAUSE = "playerPause";
    private static final String EVENT_ID_NOTIFY_RESUME = "playerResume";

    /**
     * Created with the view so attachWebView can hand this same handler to the JS API; its methods
     * read mRichMediaCallBack and fill mTouchAreaList.
     */
    private final RichMediaJsHandler mRichMediaJsHandler = new RichMediaJsHandler();
    private final Context mContext;
    private final IRichMediaCallBack mRichMediaCallBack;
    /**
     * Same object as the H5 view added as a child; it stays null until attachWebView runs, and
     * touches forwarded before then are dropped.
     */
    private View mWebViewContainer;
    private IQadUnionWebView mQadUnionWebView;
    /**
     * Rectangles compared against event.getX and getY, so they are in this view's local
     * coordinates; while the list is empty no touch counts as inside an area.
     */
    private final ArrayList<RectF> mTouchAreaList = new ArrayList<>();
    /**
     * Set on an ACTION_DOWN inside an area and cleared on ACTION_UP or ACTION_CANCEL, so the rest
     * of a gesture is forwarded only if it started inside an area.
     */
    private boolean hasActionDownInTouchArea;
    private QAdAnchorBaseController.IAnchorAdListener mAnchorAdListener;

    public interface IRichMediaCallBack {

        int getPlayedPosition();

        String getAdInfo();

        AdAnchorItem getAnchorItem();

        void reportThirdClickReport(JSONObject jsonObject);

        void closeAd();
    }

    public AdUnionRichMediaView(@NonNull Context context, IRichMediaCallBack richMediaCallBack) {
        super(context);
        mContext = context;
        mRichMediaCallBack = richMediaCallBack;
    }

    /**
     * Each call makes a new web view and adds it as another child. The JS API is fully configured
     * before it is passed to onViewCreated, and loadUrl runs only after the H5 view is in the
     * hierarchy.
     */
    public void attachWebView(String url) {
        QAdLog.i(TAG, "attachWebView");
        mQadUnionWebView = QADUtilsConfig.getServiceHandler().newQadUnionWebView();
        QAdUnionBaseJsApi qAdUnionBaseJsApi = new QAdUnionRichMediaJsApi(mRichMediaJsHandler);
        qAdUnionBaseJsApi.setUnionEventListener(new ActionEventListener());
        qAdUnionBaseJsApi.setDisplayView(this);
        mQadUnionWebView.onViewCreated(mContext, qAdUnionBaseJsApi);
        mWebViewContainer = mQadUnionWebView.getH5View();
        addView(mQadUnionWebView.getH5View(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mQadUnionWebView.loadUrl(url);
    }

    /**
     * Goes through the shared message helper rather than mQadUnionWebView, so it does not depend
     * on attachWebView having run.
     */
    public void notifyPlayerPause() {
        VBH5MessageHelper.publishH5Message(
                new H5Message("event", EVENT_ID_NOTIFY_PAUSE, UnionRichMediaJsonHelper.getPlayerStateToJson("pause")));
    }

    public void notifyPlayerResume() {
        VBH5MessageHelper.publishH5Message(
                new H5Message("event", EVENT_ID_NOTIFY_RESUME, UnionRichMediaJsonHelper.getPlayerStateToJson("resume")));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The guard covers detaching before attachWebView; the web view is not rebuilt if this
        // view is attached again.
        if (mQadUnionWebView != null) {
            mQadUnionWebView.onDestroy();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClickInTouchArea(event)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hasActionDownInTouchArea = true;
            }
            if (hasActionDownInTouchArea) {
                dispatchEventToWebView(event);
                return true;
            }
            return false;
        } else {
            resetActionDownFlagIfNeed(event);
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Both bounds are inclusive, so a touch exactly on an edge counts as inside, and the first
     * matching rectangle ends the search.
     */
    private boolean isClickInTouchArea(MotionEvent event) {
        for (RectF rect : mTouchAreaList) {
            if (event.getX() >= rect.left && event.getX() <= rect.right
                    && event.getY() >= rect.top && event.getY() <= rect.bottom) {
                return true;
            }
        }
        return false;
    }

    private void resetActionDownFlagIfNeed(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            hasActionDownInTouchArea = false;
        }
    }

    /**
     * A ViewGroup gets dispatchTouchEvent so its own children can receive the event, while a plain
     * View gets onTouchEvent. The flag is cleared after an UP or CANCEL is forwarded, so the next
     * gesture must start with a new DOWN inside an area.
     */
    private void dispatchEventToWebView(MotionEvent event) {
        if (mWebViewContainer == null) {
            return;
        }
        if (mWebViewContainer instanceof ViewGroup) {
            ((ViewGroup) mWebViewContainer).dispatchTouchEvent(event);
        } else {
            mWebViewContainer.onTouchEvent(event);
        }
        resetActionDownFlagIfNeed(event);
    }

    public void setAnchorAdListener(QAdAnchorBaseController.IAnchorAdListener anchorAdListener) {
        mAnchorAdListener = anchorAdListener;
    }

    public class ActionEventListener implements QAdUnionBaseJsApi.UnionEventListener {
        private QADCoreActionInfo mCoreActionInfo;

        @Override
        public void onEvent(ActionHandlerEvent actionHandlerEvent) {
            QAdLog.i(TAG, "ActionHandlerEvent=" + actionHandlerEvent.getId());
            // Events are dropped while the callback, the action info or the anchor listener is
            // missing, so setCoreActionInfo and setAnchorAdListener must run before the page sends
            // events.
            if (mRichMediaCallBack != null && mCoreActionInfo != null && mAnchorAdListener != null) {
                switch (actionHandlerEvent.getId()) {
                    // event carries a Boolean full-screen flag
                    case 21:
                        // Acts only when the device is landscape and the message is Boolean true;
                        // a non-Boolean message counts as false. A half-page split-screen action
                        // starts split screen, and any other action exits full screen for the
                        // current anchor.
                        boolean isLandscape = Utils.isLandscape(mContext);
                        boolean isFullscreen = false;
                        if (actionHandlerEvent.getMessage() instanceof Boolean) {
                            isFullscreen = (Boolean) actionHandlerEvent.getMessage();
                        }
                        if (isLandscape && isFullscreen) {
                            if (LandPageJumpUtil.isSplitScreenHalfPage(mCoreActionInfo)) {
                                mAnchorAdListener.onStartOrExitSplitScreen("START_SPLIT_SCREEN", 0, 11);
                            } else {
                                String anchorId = getAnchorId(mRichMediaCallBack.getAnchorItem());
                                mAnchorAdListener.onExitFullScreenClick(anchorId);
                            }
                        }
                        break;
                    // event ends the split screen
                    case 31:
                        mAnchorAdListener.onStartOrExitSplitScreen("END_SPLIT_SCREEN", 0, 11);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void setCoreActionInfo(QADCoreActionInfo qadCoreActionInfo) {
            mCoreActionInfo = qadCoreActionInfo;
        }

        /**
         * Falls back to an empty string when the anchor item or its point item is missing.
         */
        private String getAnchorId(AdAnchorItem item) {
            if (item != null) {
                AdAnchorPointItem pointItem = item.pointItem;
                if (pointItem != null) {
                    return pointItem.anchorId;
                }
            }
            return "";
        }
    }

    /**
     * The getters reply through doCallbackToH5 with JSON built by UnionRichMediaJsonHelper. The
     * report and close calls run the callback first and then send a plain success.
     */
    class RichMediaJsHandler implements IUnionRichMediaJsHandler {

        @Override
        public void qAdGetPlayedPosition(JSONObject jsonObject, JsCallback jsCallback) {
            int playedPosition = mRichMediaCallBack.getPlayedPosition();
            QAdLog.i(TAG, "qAdGetPlayedPosition : " + playedPosition);
            String playedPositionToJson = UnionRichMediaJsonHelper.getPlayedPositionToJson(playedPosition);
            BaseJsApi.doCallbackToH5(jsCallback, 0, "", playedPositionToJson);
        }

        @Override
        public void qAdGetTickerInfo(JSONObject jsonObject, JsCallback jsCallback) {
            AdAnchorItem adAnchorItem = mRichMediaCallBack.getAnchorItem();
            String tickerInfoToJson = UnionRichMediaJsonHelper.getAnchorInfoToJson(adAnchorItem);
            BaseJsApi.doCallbackToH5(jsCallback, 0, "", tickerInfoToJson);
            QAdLog.i(TAG, "qAdGetTickerInfo :" + tickerInfoToJson);
        }

        @Override
        public void qAdGetAdInfo(JSONObject jsonObject, JsCallback jsCallback) {
            String adInfo = mRichMediaCallBack.getAdInfo();
            String adInfoToJson = UnionRichMediaJsonHelper.getAdInfoToJson(adInfo);
            BaseJsApi.doCallbackToH5(jsCallback, 0, "", adInfoToJson);
            QAdLog.i(TAG, "qAdGetAdInfo :" + adInfoToJson);
        }

        @Override
        public void qAdSetInteractArea(JSONObject jsonObject, JsCallback jsCallback) {
            QAdLog.i(TAG, "qAdSetInteractArea");
            // The parser receives mTouchAreaList itself, the same list isClickInTouchArea reads,
            // so what it writes applies from the next touch; no reply is sent to the page.
            UnionRichMediaJsonHelper.parseTouchArea(jsonObject, mTouchAreaList);
        }

        @Override
        public void qAdReportThirdClickReport(JSONObject jsonObject, JsCallback jsCallback) {
            QAdLog.i(TAG, "qAdReportThirdClickReport");
            mRichMediaCallBack.reportThirdClickReport(jsonObject);
            BaseJsApi.doCallbackSuccessToH5(jsCallback);
        }

        @Override
        public void qAdCloseAd(JSONObject jsonObject, JsCallback jsCallback) {
            QAdLog.i(TAG, "qAdCloseAd");
            mRichMediaCallBack.closeAd();
            BaseJsApi.doCallbackSuccessToH5(jsCallback);
        }
    }
}
