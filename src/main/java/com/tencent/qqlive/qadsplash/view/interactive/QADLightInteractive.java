/*
 * Builds the base of a splash-ad light-interaction overlay from the loader's current order, and
 * shows and hides the subclass view on the UI thread at set delays. setStartEndTime sets the
 * delays in seconds; call it before startLightInteractive for them to apply. Elapsed display time
 * is added up across pauses so that resumeLightInteractive can re-post only the time still left. A
 * success reported through mInteractiveListener goes to mInteractiveResultAction, either as a
 * normal click or as an egg-page jump. When the ad ends, a map supplied by the subclass is
 * attached to the parent layout and reported as a click.
 */
package com.tencent.qqlive.qadsplash.view.interactive;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadcommon.interactive.LightInteractiveExtInfo;
import com.tencent.qqlive.qadcommon.interactive.LightInteractiveListener;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadcore.utility.privacyfield.QAdBuildInfoUtil;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReport;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReportParams;
import com.tencent.qqlive.qadreport.advrreport.common.VRParamParseUtils;
import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadsplash.splash.QADSplashHelper;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class QADLightInteractive
{
    private static final String TAG = "QADLightInteractive";

    private static final String ITEM_PARAMS_PKGNAME = "packageName";
    private static final String ITEM_PARAMS_PLATFORM = "platform";

    protected final int mSplashStyle;
    /**
     * Starts true so the first startLightInteractive passes its guard; only mHideRunnable sets it
     * back to true, which makes start, show and hide one cycle.
     */
    protected boolean isStop = true;
    @NonNull
    protected QADSplashAdLoader mQadSplashAdLoader;
    @NonNull
    protected Context mContext;
    @NonNull
    protected FrameLayout mParentLayout;
    protected View.OnTouchListener mOnTouchListener;
    @NonNull
    protected SplashAdOrderInfo mOrderInfo;
    /**
     * Once true, pauseShow returns early, so no remaining delays are recorded and resume re-posts
     * nothing.
     */
    protected boolean hasInteractSuccess;
    /**
     * mHasStartTime and mCurStartTime are milliseconds from SystemClock.elapsedRealtime, which
     * keeps counting during deep sleep; each run segment is added to the total once, at pause.
     */
    private long mHasStartTime; // 已经开始显示的时间
    private long mCurStartTime; // 记录当前 start 方法的时间，暂停的时候用于计算hasStartTime
    /**
     * Remaining milliseconds computed by pauseShow; resumeShow uses them and resets them to zero.
     */
    private long mResumeStartTime; // 开屏开始时间恢复剩余时间
    private long mResumeEndTime;

    protected int mLaunchType;

    //上报相关
    private int mAdPlayEndType = 0;
    /**
     * Both values are seconds; zero or less means no delayed show (it runs at once) and no
     * automatic hide.
     */
    private int mStartTime;
    private int mEndTime;

    public QADLightInteractive(@NonNull FrameLayout parentLayout, @NonNull QADSplashAdLoader qadSplashAdLoader)
    {
        mParentLayout = parentLayout;
        mContext = parentLayout.getContext();
        mQadSplashAdLoader = qadSplashAdLoader;
        // The order and its splashAdOrderInfo are read without null checks;
        // QADLightInteractiveUtil checks both before it builds an instance.
        mOrderInfo = mQadSplashAdLoader.getOrder().splashAdOrderInfo;
        mSplashStyle = mOrderInfo.splashStyle;
    }

    /**
     * A success is ignored when no action is registered. The egg page is used only when the zip is
     * downloaded and the egg WebView exists; otherwise it falls back to a plain click.
     */
    private void checkJump(LightInteractiveExtInfo lightInteractiveExtInfo)
    {
        if(mInteractiveResultAction == null)
        {
            return;
        }
        if (!QADLightInteractiveUtil.checkLightInteractionEggReady(mOrderInfo))
        {
            QAdLog.i(TAG, "checkJump() jumpViewClick");
            mInteractiveResultAction.jumpViewClick(lightInteractiveExtInfo);
        } else
        {
            QAdLog.i(TAG, "checkJump() jumpToEggPage");
            mInteractiveResultAction.jumpToEggPage(getEggPageJsonStr());
        }
    }

    public interface InteractiveResultAction
    {


        void jumpViewClick(LightInteractiveExtInfo lightInteractiveExtInfo);

        void jumpToEggPage(String url);

        void reportClick();

        void pauseSplash();

        void jumpBannerClick(Object o);

        void setVrPageId(String vrPageId);
    }

    protected InteractiveResultAction mInteractiveResultAction;

    /**
     * Volatile because mHideRunnable sets it to null on the UI thread; a subclass that still sends
     * results after a stop must null-check it.
     */
    protected volatile LightInteractiveListener mInteractiveListener = new LightInteractiveListener()
    {
        @Override
        public void onInteractiveResult(boolean success, LightInteractiveExtInfo lightInteractiveExtInfo)
        {
            hasInteractSuccess = success;
            if (success)
            {
                checkJump(lightInteractiveExtInfo);
            }
        }

        @Override
        public void onInteractiveProgress(int progress)
        {
        }

        @Override
        public void onInteractiveStart()
        {
        }
    };

    /**
     * Checks isStop again because a stop may happen between posting and running, and the show must
     * not reappear after a hide.
     */
    private final Runnable mShowRunnable = () -> {
        QAdLog.i(TAG, "onStartLightInteractive");
        if (isStop)
        {
            QAdLog.i(TAG, "onStartLightInteractive isStop return");
            return;
        }
        onStartLightInteractive();
        setViewVisibility(View.VISIBLE);
    };

    /**
     * The isStop guard makes repeated posts harmless; only the first run calls
     * onStopLightInteractive, drops the listener and clears the global showing flag.
     */
    private final Runnable mHideRunnable = () -> {
        if (isStop)
        {
            return;
        }
        isStop = true;
        QAdLog.i(TAG, "onStopLightInteractive");
        onStopLightInteractive();
        setViewVisibility(View.GONE);
        mInteractiveListener = null;
        QADSplashHelper.setIsShowingInteractive(false);
    };

    protected void onStartLightInteractive()
    {
    }

    protected void onStopLightInteractive()
    {
    }

    protected void onResumeLightInteractive()
    {
    }

    protected void onPauseLightInteractive()
    {
    }

    /**
     * Repeated calls while running are ignored. Example: mStartTime=2 and mEndTime=5 post the show
     * at 2000 ms and the hide at 5000 ms; with mEndTime=0 the view stays until
     * stopLightInteractive.
     */
    public synchronized void startLightInteractive()
    {
        QAdLog.i(TAG, "startLightInteractive");
        if (!isStop)
        {
            QAdLog.i(TAG, "startLightInteractive isStop return");
            return;
        }
        isStop = false;
        removeCallbacks();
        mHasStartTime = 0;
        mCurStartTime = SystemClock.elapsedRealtime();
        QAdThreadManager.INSTANCE.execOnUiThreadDelay(mShowRunnable, mStartTime > 0 ? mStartTime * 1000L : 0);
        if (mEndTime > 0)
        {
            QAdThreadManager.INSTANCE.execOnUiThreadDelay(mHideRunnable, mEndTime * 1000L);
        }
    }

    /**
     * If a hide already ran, the posted mHideRunnable returns early, so the flag is cleared in a
     * separate runnable.
     */
    public synchronized void stopLightInteractive()
    {
        QAdLog.i(TAG, "stopLightInteractive");
        removeCallbacks();
        QAdThreadManager.INSTANCE.execOnUiThread(mHideRunnable);
        QAdThreadManager.INSTANCE.execOnUiThread(() -> QADSplashHelper.setIsShowingInteractive(false));
    }

    public void pauseLightInteractive()
    {
        QAdLog.i(TAG, "pauseLightInteractive");
        onPauseLightInteractive();
        pauseShow();
    }

    public void resumeLightInteractive()
    {
        QAdLog.i(TAG, "resumeLightInteractive");
        onResumeLightInteractive();
        resumeShow();
    }

    public void onAdPlayEnd(int type)
    {
        QAdLog.d(TAG, "onAdPlayEnd: " + type);
        // Stored before the map is built so that subclasses can read it through getAdPlayEndType.
        mAdPlayEndType = type;
        doReportLightInteractiveResult(getReportLightInteractiveMap());
    }

    protected Map<String, Object> getReportLightInteractiveMap()
    {
        return null;
    }

    //将互动相关信息上报
    protected void doReportLightInteractiveResult(Map<String, Object> map)
    {
        // The base map is null, so nothing is reported unless a subclass overrides
        // getReportLightInteractiveMap.
        if(map == null)
        {
            return;
        }
        QAdLog.d(TAG, "doReportLightInteractiveResult " + map);
        // The map is attached under the "ad_turn" element key before the click report, with the
        // fixed action-type params from getCommonReportParams.
        QAdVideoReportUtils.setElementData(mParentLayout, "ad_turn", map);
        QAdVrReportParams params = getCommonReportParams(OrderUtils.parseSplashOrderInfo(mQadSplashAdLoader));
        QAdVrReport.reportClickWithParams(mParentLayout, params.getReportParams());

    }

    protected void setStartEndTime(int startTime, int endTime)
    {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }

    protected int getAdPlayEndType()
    {
        return mAdPlayEndType;
    }

    /**
     * Maps end types 1→2, 9→3 and 3→4; any other value, including 0 (never ended), gives 1.
     */
    protected static int getAdPlayEndReportStatus(int adPlayEndType)
    {
        if (adPlayEndType == 1)
        {
            return 2;
        }
        if (adPlayEndType == 9)
        {
            return 3;
        }
        if (adPlayEndType == 3)
        {
            return 4;
        }
        return 1;
    }

    /**
     * 暂停开屏计时
     */
    private void pauseShow()
    {
        // Example: with mStartTime=2 and mEndTime=5, pausing after 1500 ms gives
        // mResumeStartTime=500 and mResumeEndTime=3500. Pausing after 3000 ms gives -1000 for the
        // show, which resumeShow skips because the show already ran.
        if (isStop || hasInteractSuccess)
        {
            QAdLog.i(TAG, "pauseShow return");
            return;
        }
        removeCallbacks();

        // This relies on mCurStartTime being reset by startLightInteractive and by each
        // resumeShow, so no segment is counted twice.
        long hasStartTime = SystemClock.elapsedRealtime() - mCurStartTime;
        mHasStartTime = mHasStartTime + hasStartTime;
        QAdLog.i(TAG, "pauseShow() hasStartTime: " + hasStartTime + ", mHasStartTime: " + mHasStartTime);

        if (mStartTime > 0)
        {
            mResumeStartTime = mStartTime * 1000L - mHasStartTime;
            QAdLog.i(TAG, "pauseShow() mResumeStartTime: " + mResumeStartTime);
        }
        if (mEndTime > 0)
        {
            mResumeEndTime = mEndTime * 1000L - mHasStartTime;
            QAdLog.i(TAG, "pauseShow() mResumeEndTime: " + mResumeEndTime);
        }
    }

    /**
     * 恢复开屏运行计时
     */
    private void resumeShow()
    {
        // Does not check isStop itself; the re-posted runnables check it. Only positive remaining
        // delays are posted, and they are zeroed so that a second resume posts nothing.
        mCurStartTime = SystemClock.elapsedRealtime();
        if (mResumeStartTime > 0)
        {
            QAdLog.i(TAG, "resumeShow() mResumeStartTime: " + mResumeStartTime);
            QAdThreadManager.INSTANCE.execOnUiThreadDelay(mShowRunnable, mResumeStartTime);
            mResumeStartTime = 0;
        }
        if (mResumeEndTime > 0)
        {
            QAdLog.i(TAG, "resumeShow() mResumeEndTime: " + mResumeEndTime);
            QAdThreadManager.INSTANCE.execOnUiThreadDelay(mHideRunnable, mResumeEndTime);
            mResumeEndTime = 0;
        }
    }

    public void setViewVisibility(int visibility)
    {
        QAdLog.i(TAG, "setViewVisibility: " + (getView() != null ? getView().getVisibility() : "-1") + ", " + visibility);
        // Visibility is changed only when it differs, so repeated show or hide posts are no-ops.
        if (getView() != null && getView().getVisibility() != visibility)
        {
            getView().setVisibility(visibility);
        }
    }

    protected void removeCallbacks()
    {
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mShowRunnable);
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mHideRunnable);
        QAdLog.i(TAG, "removeCallbacks");
    }

    public void setInteractiveResultAction(InteractiveResultAction interactiveResultAction)
    {
        mInteractiveResultAction = interactiveResultAction;
    }

    protected QAdVrReportParams getCommonReportParams(SplashAdOrderInfo splashAdOrderInfo)
    {
        QAdLog.d(TAG, "getCommonReportParams");
        // Every report built here uses the same action type, 1024, with the order's common type
        // params added after build.
        int adActionType = 1024;

        Map<String, String> commonParams = VRParamParseUtils.getCommonTypeParams(splashAdOrderInfo);
        QAdVrReportParams.Builder builder = new QAdVrReportParams.Builder();
        QAdVrReportParams params = builder.addDefaultBusiness()
                .addAdActionType(adActionType)
                .build();
        params.addReportParams(commonParams);
        return params;

    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener)
    {
        mOnTouchListener = onTouchListener;
    }

    public void setNoRenderArea(List<View> noRenderArea)
    {
        //不处理
    }

    public void setLaunchType(int launchType)
    {
        this.mLaunchType = launchType;
    }

    @NonNull
    public abstract View getView();

    /**
     * Starts from packageName and platform, then copies each child key; a child key with the same
     * name overwrites a base one. Any throwable gives an empty string.
     */
    public String getEggPageJsonStr()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ITEM_PARAMS_PKGNAME, QAdBuildInfoUtil.getPkgName());
            jsonObject.put(ITEM_PARAMS_PLATFORM, "android");
            JSONObject childJSON = getEggPageChildJson();
            if (childJSON != null)
            {
                Iterator<String> keys = childJSON.keys();
                while (keys.hasNext())
                {
                    String key = keys.next();
                    jsonObject.put(key, childJSON.get(key));
                }
            }
            return jsonObject.toString();
        } catch (Throwable throwable)
        {
            QAdLog.e(TAG, throwable);
        }
        return "";
    }

    protected abstract JSONObject getEggPageChildJson() throws Throwable;
}
